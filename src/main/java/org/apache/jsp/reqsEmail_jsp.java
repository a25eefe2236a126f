/*
 * Builds the page where coordinators and administrators choose whom to email about voting on
 * requirements. Other users are sent back to the start page. The session-scoped user object
 * supplies the caller's authority, email and program/project scope. Request parameters "o" (which
 * participants) and "s" (sort order) pick the WHERE and ORDER BY parts of one query over the Auth
 * and Who tables. Each result row becomes a checkbox whose value packs passcode, user name and a
 * contact line, and the SendEmail form posts these with from, subject, message and UID fields to
 * reqsEmailSend.jsp. The database handle opened for the query is closed in the finally block if it
 * was created.
 */
package org.apache.jsp;

import com.velnofen.web.JsrSQL;
import com.velnofen.web.JsrUser;
import com.velnofen.web.JsrUtil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class reqsEmail_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


   /**
    * An instance field, so every request served by this page instance shares the same JsrUtil for
    * date formatting and string replacement.
    */
   JsrUtil u = new JsrUtil();

  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;
    JsrSQL sql = null;


    try {
      _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
 
   JsrUser user = null;
   // Locking the session means two concurrent requests from one browser cannot each create a
   // JsrUser; the second one finds the object the first stored.
   synchronized (session)
   {
      user = (JsrUser)_jspx_page_context.getAttribute("user", javax.servlet.jsp.PageContext.SESSION_SCOPE);
      if (user == null){
        user = new JsrUser();
        _jspx_page_context.setAttribute("user", user, javax.servlet.jsp.PageContext.SESSION_SCOPE);
      }
   }
      out.write('\r');
      out.write('\n');
      out.write('\r');
      out.write('\n');

   // users without authority and plain members are sent back to the start page
   String access = user.getValue("Authority");
   // Calling length() requires getValue to return a non-null Authority; a blank value (for example
   // right after logout) counts as not logged in, just like a member.
   if (access.length() == 0 || access.equals("member"))
   {

      out.write("\r\n");
      out.write("   ");
 
      // After the forward returns, the else branch is skipped, so nothing more is written for this
      // request.
      pageContext.forward("index.jsp"); 
   
   }
   else {

   
   String firstName   = user.getValue("FirstName");
   String lastName    = user.getValue("LastName");
   String userID      = user.getValue("userName");
   String companyName = user.getValue("CompanyName");
   String email       = user.getValue("email");
   String iCode       = user.getValue("InstallationCode");
   String group       = user.getValue("Group");
   String project     = user.getValue("Project");
   String subpro      = user.getValue("SubProject");
   String uWhere      = user.getValue("WHERE");

   String userFix = "";

   int lastCol = 0;
   int lastRow = 0;

   // With no "o" parameter, a user whose Group is "****" gets the coordinators list (9); anyone
   // else gets all project participants (6).
   String option = request.getParameter("o");
   if (option == null)
   {
       if (group.equals("****"))
             option = "9";
       else
           option = "6";
   }

   String sortBy = request.getParameter("s");
   if (sortBy == null)
       sortBy = "1";

      // Builds the scope label used in From and Subject; group "A", project "B" and an empty
      // sub-project give "Program A Project B ", trailing space included.
      String gps = "Program "+group+" ";
      if (project.length() > 0)
          gps += "Project "+project+" ";
      if (subpro.length() > 0)
          gps += "Sub-project "+subpro+" ";

      out.write("\r\n");
      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>Email Participants SHARE Requirements</TITLE>\r\n");
      out.write("\r\n");
      out.write("<SCRIPT language=\"JavaScript\">\r\n");
      out.write("function set(n) \r\n");
      out.write("{\r\n");
      out.write("  for (i=0; i<document.SendEmail.elements.length; i++) \r\n");
      out.write("  {\r\n");
      out.write("     if (document.SendEmail.elements[i].name != 'UID')\r\n");
      out.write("\t     document.SendEmail.elements[i].checked=n;\r\n");
      out.write("  }\r\n");
      out.write("} \r\n");
      out.write("\r\n");
      out.write("function set_invert() \r\n");
      out.write("{\r\n");
      out.write("  for (i=0; i<document.SendEmail.elements.length; i++) \r\n");
      out.write("  {\r\n");
      out.write("     if (document.SendEmail.elements[i].name != 'UID')\r\n");
      out.write("         document.SendEmail.elements[i].checked =\r\n");
      out.write("       !(document.SendEmail.elements[i].checked);\r\n");
      out.write("  }\r\n");
      out.write("}\r\n");
      out.write("</SCRIPT>\r\n");
      out.write("</HEAD>\r\n");
      out.write("<BODY>\r\n");
      out.write("<H3 align=center>Email Participants SHARE Requirements <FONT SIZE=\"-1\">Version 2005-07-08</FONT></H3>\r\n");
      out.write("\r\n");
      out.write("<table style=\"margin:0in;\"><tr><td>\r\n");
      out.write("<Form name=\"EmailReports\" method=\"post\" action=\"reqsEmailRep.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to View Prior Sent Mail' type=submit value='View Prior Sent Mail'> \r\n");
      out.write("</Form></td><td>\r\n");
      out.write("<Form name=\"Reports\" method=\"post\" action=\"reqsWhat.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to Select other Actions' type=submit value='Go to Actions page!'> \r\n");
      out.write("</Form></td><td>\r\n");
      out.write("<Form TITLE='Press button to Logout' name=\"logout\" method=\"post\" action=\"reqsLogout.jsp\">\r\n");
      out.write("<INPUT type=submit value=Logout> \r\n");
      out.write("</Form>\r\n");
      out.write("</td></tr></table>\r\n");
      out.write("\r\n");
      out.write("<Form name=\"voteDisplay\" method=\"post\" action=\"reqsEmail.jsp\"  style=\"margin:0in;\">\r\n");
 
  String bTitle = "";
  // Indexed by the option value, so entries 0 to 5 only pad the array so that options 6 to 9 land
  // on their own titles.
  String[] buttonTitle =
   { "0"
    ,"1"
    ,"2"
    ,"3"
    ,"4"
    ,"5"
    ,"(complete + missing)"
    ,"(complete Name/Icode)"
    ,"(missing Name/Icode)"
    ,"(coordinators)"
    };

      out.write("\r\n");
      out.write("Select Potential Voters: \r\n");
      out.write("<INPUT  type=\"Radio\" value=\"6\" name=\"o\"\r\n");
 // bTitle is set by whichever option radio matches and then gains a sort suffix below; o=7, s=2
 // yields "(complete Name/Icode)(sort by Company Name)".
 if (option.equals("6")) {out.print("checked");bTitle=buttonTitle[6];} 
      out.write(">\r\n");
      out.write("      ");
      out.print(buttonTitle[6]);
      out.write("\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"7\" name=\"o\"\r\n");
 if (option.equals("7")) {out.print("checked");bTitle=buttonTitle[7];} 
      out.write(">\r\n");
      out.write("      ");
      out.print(buttonTitle[7]);
      out.write("\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"8\" name=\"o\"\r\n");
 if (option.equals("8")) {out.print("checked");bTitle=buttonTitle[8];} 
      out.write(">\r\n");
      out.write("      ");
      out.print(buttonTitle[8]);
      out.write('\r');
      out.write('\n');
 // The coordinators radio is written only for administrators.
 if (access.equals("administrator")) { 
      out.write("\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"9\" name=\"o\"\r\n");
 if (option.equals("9")) {out.print("checked");} 
      out.write(">\r\n");
      out.write("      ");
      out.print(buttonTitle[9]);
      out.write('\r');
      out.write('\n');
 } 
      out.write("\t  \r\n");
      out.write("<BR>Sort by: \r\n");
      out.write("<INPUT  type=\"Radio\" value=\"1\" name=\"s\"\r\n");
 if (sortBy.equals("1")) {out.print("checked");bTitle+="(sort by Installation Code)";} 
      out.write(">\r\n");
      out.write("       Installation Code\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"2\" name=\"s\"\r\n");
 if (sortBy.equals("2")) {out.print("checked");bTitle+="(sort by Company Name)";} 
      out.write(">\r\n");
      out.write("       Company Name\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"3\" name=\"s\"\r\n");
 if (sortBy.equals("3")) {out.print("checked");bTitle+="(sort by Last Name)";} 
      out.write(">\r\n");
      out.write("       Last Name<BR>\r\n");
 // For option 9 the title drops the sort suffix, because the ORDER BY for that option ignores "s".
 if (option.equals("9")) bTitle=buttonTitle[9]; 
      out.write("\t  \r\n");
      out.write("<INPUT TITLE='Press button to Generate New Address List or Sort Sequence' type=submit \r\n");
      out.write(" value='Generate New Email Address List or Sort Sequence:'> \r\n");
      out.write("</Form>\r\n");
      out.write("\r\n");
      out.write("<HR><b style=color:red>After changing \"Select Potential Voters:  or\r\n");
      out.write("\"Sort By:\" push buttons, press the \"Generate New Email Address List or Sort Sequence:\" button to generate a new\r\n");
      out.write("email selection list. &nbsp;</b><B>Changes to the default list (Select Potential Voters..., Sort by ..., etc.) must be done <span style=color:red>BEFORE</span> changes to the From, Subject or Message text boxes, or UserName/include option.  \r\n");
      out.write("The actions above the horizontal line reset all the fields below the line to their default values!</B><HR>\r\n");
      out.write("<Form name=\"SendEmail\" method=\"post\" action=\"reqsEmailSend.jsp\" margin:0in;>\r\n");
      out.write("&nbsp;&nbsp; &nbsp; From:&nbsp; \r\n");
      out.write("<INPUT type=text size=65 maxlength=\"65\" name=from \r\n");
      out.write("value ='");
      // With the label above and email "e", the default sender reads "SHARE Program A Project B
      // Requirements<e>".
      out.print("SHARE "+gps+"Requirements<"+(email)+">");
      out.write("'>\r\n");
      out.write("<BR>\r\n");
      out.write("Subject:&nbsp; <INPUT type=text size=65 maxlength=\"65\" name=subject value='SHARE ");
      out.print(gps);
      out.write(" Requirements: '>\r\n");
      out.write("<BR>Please modify message as desired...<BR>\r\n");
      out.write("<TEXTAREA name=\"message\" rows=\"10\" cols=\"65\">\r\n");
      out.write("To vote on requirements: \r\n");
      out.write("please logon to http://reqs.example \r\n");
      out.write("    using UserName and password listed below.\r\n");
      out.write("    \r\n");
      out.write("   </TEXTAREA>\r\n");
      out.write("<BR> <INPUT type=Checkbox name=UID checked value=yes>\r\n");
      out.write(" UserName and password will be appended to above text (if checked). \r\n");
      out.write("\r\n");

   	// Opened only here, after the page header is written; the finally block closes it.
   	sql = new JsrSQL("reqs");

    // With no project, the group name is used in the Approve_Groups filter, so the list covers the
    // whole program.
    if (project.length()==0)
          project = group;

  String what  = "";
  String from  = "";
  String where = "";
  String groupBy  = "";
  String orderBy = "";

  // Option 7, or any value not handled below, keeps this default of complete name and installation
  // code; 6 drops both conditions, 8 keeps only rows where one is blank, and 9 ignores the project
  // and lists coordinators and administrators.
  from   = " FROM Auth LEFT JOIN Who USING (WhoID)";
  // by default only members of the project with complete name and installation code
  where = " WHERE Approve_Groups LIKE '%_"+project+"%'";
  where += " AND Who.LastName <> ''";
  where += " AND Who.InstallationCode <> ''";

   //Complete + missing
   if (option.equals("6"))
        where = " WHERE Approve_Groups LIKE '%_"+project+"%'";

   //Missing N or Icode
   if (option.equals("8"))
        where = " WHERE Approve_Groups LIKE '%_"+project+"%'"
                     +" AND (Who.LastName = ''"
                 +" "+" OR  Who.InstallationCode = '')";

   if (option.equals("9")) {
       where = " WHERE Authority='coordinator' OR Authority='administrator'";
   }

   // The row loop reads columns by position: 0 UserName, 1 FirstName, 2 LastName, 3 CompanyName, 4
   // InstallationCode, 5 Authority, 6 email, 7 Passcode, 8 Approve_Groups. Reordering this list
   // changes what each index means.
   what    = " Who.UserName,FirstName,LastName,Who.CompanyName,Who.InstallationCode," +
                                 " Authority,email,Passcode,Approve_Groups";

   // Sort 1, and any "s" value other than 2 or 3, orders by installation code.
   orderBy = " ORDER BY Who.InstallationCode, Who.LastName, Who.FirstName";
   if (sortBy.equals("2"))
       orderBy = " ORDER BY Who.CompanyName, Who.InstallationCode"+
                                ", Who.LastName, Who.FirstName";
   if (sortBy.equals("3"))
       orderBy = " ORDER BY Who.LastName, Who.FirstName"+
                                ", Who.CompanyName, Who.InstallationCode";
   // The coordinators list is always ordered by authority, then groups, whatever "s" says.
   if (option.equals("9"))
   {
       orderBy = " ORDER BY Authority DESC, Approve_Groups";
   }

  // groupBy stays empty, so the query has no GROUP BY.
  String sqlQuery = "select "+what+from+where+groupBy+orderBy;

  // A zero column count is taken as no results and the query text is shown; the row loop below
  // still runs and simply finds nothing.
  int colCount = sql.setSQL(sqlQuery);
  if (colCount == 0) {
      out.write("\r\n");
      out.write("No results for: \r\n");
 out.print("<BR>SQL query was: "+sqlQuery+" "); 
      out.write("\r\n");
      out.write("<A HREF=\"getLog.jsp\" TARGET=\"_blank\">View Status Log</A>\r\n");
  }

      out.write("\r\n");
      out.write("<H3 align=center> ");
      out.print( project );
      out.write(':');
      out.write(' ');
      out.print(bTitle);
      out.write(" <FONT SIZE=-1> As of: ");
      out.print( u.getDateTime() );
      out.write("</FONT></H3>\r\n");
      out.write("\r\n");
      out.write("Note: The 3 &quot;Select&quot; buttons require that <B>JavaScript be enabled</B>: <BR>\r\n");
      out.write("<INPUT TYPE=button value=\"Select ALL\" onClick=\"set(1)\">\r\n");
      out.write("<INPUT TYPE=button value=\"Select NONE\" onClick=\"set(0)\">\r\n");
      out.write("<INPUT TYPE=button value=\"Invert selection\" onClick=\"set_invert()\">\r\n");
      out.write("<HR>\r\n");
      out.write("<INPUT TITLE='Press button to Send to selected persons.' type=submit \r\n");
      out.write("       value='Send Email to Selected Persons'> <HR>\r\n");
      out.write("\r\n");

       // nameCount gives each checkbox a distinct name: who0, who1, and so on.
       int nameCount = 0;
       String value = "";
       while (sql.setNextRow())
       {
              String[] rowValue = sql.getRowValues();
              userFix = rowValue[2];
             // For passcode "p", user "jd", name "J D", company "C" and code "X" the value becomes
             // "p:jd:J D representing C (X) <mail>". For option 9, groups and authority are
             // inserted after "jd:".
             value = rowValue[7]/*Passcode*/ + ":" +rowValue[0]/*UserName*/+":";
             if (option.equals("9")) {
                 value +=rowValue[8]+" "+rowValue[5]+"--";
              }
             value += rowValue[1]+" "+userFix+" representing "+rowValue[3]+
                " ("+rowValue[4] /*ICode*/+")"+
                " <"+rowValue[6] /*email*/+">";

              // The ampersand is escaped before the double quote, because doing it the other way
              // would turn &quot; into &amp;quot; inside the quoted attribute.
              out.print("<INPUT type=Checkbox name='who"+(nameCount++)+"' value=\""
                  +u.replaceAll(u.replaceAll(value, "&", "&amp;"), "\"", "&quot;")+"\"");
              // Matching ignores case, so the caller's own row starts checked.
              if ( userID.toUpperCase().equals(rowValue[0].toUpperCase()))
                  out.print(" checked");
              out.print(">");
             if (option.equals("9"))             out.print( rowValue[8]+" "+rowValue[5]+": " );
              // The visible label escapes ">" before "<" so that the "&lt;" it produces is not
              // changed again.
              out.print(u.replaceAll(u.replaceAll(rowValue[1]+" "+userFix+" <"+rowValue[6]+"> of "+rowValue[3]+" ("+rowValue[4]+") ",
                  ">", "&gt;"), "<", "&lt;")+"<BR>" );
       }

      out.write("\r\n");
      out.write("</Form>\r\n");
      out.write("<b>** End of Email Address List **</b>\r\n");
      out.write("</BODY>\r\n");
      out.write("</HTML>\r\n");
      out.write("\r\n");
   }  // end of Proper Authority User

    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other error discards buffered output and goes
      // to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs after a forward, an error or normal output alike, so the query handle opened above is
      // released.
      if (sql != null) sql.close();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
