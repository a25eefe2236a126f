/*
 * Renders an HTML vote-activity report page for a signed-in user whose authority is neither empty
 * nor "member". The request parameter "o" picks one of nine report options. The page draws a radio
 * button for each option, builds one SQL SELECT from the session user's group and project, runs it
 * through JsrSQL, and prints the column names and rows as an HTML table. The session-scoped
 * JsrUser is read first, and unauthorised users are forwarded away before any report output. The
 * JsrSQL object is closed in the finally block whether rendering finishes or fails.
 */
package org.apache.jsp;

import com.velnofen.web.JsrSQL;
import com.velnofen.web.JsrUser;
import com.velnofen.web.JsrUtil;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * Holds one shared JsrUtil and the per-request rendering method; every other value lives in local
 * variables of _jspService.
 */
public final class reqsVoteRep_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  /**
   * One instance per servlet, so it is shared by all concurrent requests; here it is used only for
   * the "As of" timestamp in the report heading.
   */
  JsrUtil util = new JsrUtil();

  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Doubles each backslash and each single quote so the text can sit inside a single-quoted SQL
   * literal, e.g. O'Brien becomes O''Brien and a\b becomes a\\b.
   */
  private static String sqlText(String s) {
    return s.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Swaps each of the five HTML-special characters for its entity and copies all others unchanged,
   * e.g. A<B becomes A&lt;B; null yields the text "null", the same text out.print writes for a
   * null string.
   */
  private static String htmlText(String s) {
    if (s == null) return "null";
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': b.append("&amp;"); break;
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '"': b.append("&quot;"); break;
        case '\'': b.append("&#39;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }

  /**
   * Runs once per request: session user lookup, access check, option form, query assembly, then
   * result table, with cleanup in finally.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    JsrSQL sql = null;

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // The arguments ask for a session and an 8192-character auto-flushing buffer; buffering lets
      // the later forward and the error path's clearBuffer work while nothing has yet been sent.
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

  JsrUser user=null;
  // get (probably shared) user object
  synchronized(session) {
    // Locking on the session makes concurrent requests of one session find or create a single
    // JsrUser rather than each storing its own.
    user = (JsrUser)_jspx_page_context.getAttribute("user", PageContext.SESSION_SCOPE);
    if(user==null) {
      user=new JsrUser();
      _jspx_page_context.setAttribute("user", user, PageContext.SESSION_SCOPE);
    }
  }
  
      out.write('\r');
      out.write('\n');
      out.write('\r');
      out.write('\n');

  String access = user.getValue("Authority");

  // Only line breaks are in the buffer at this point, so forwarding to index.jsp still replaces
  // the whole response.
  if(access.length() == 0 || access.equals("member") ) {  
      out.write("\r\n");
      out.write("   ");
 _jspx_page_context.forward("index.jsp");
 // Ending the method here keeps the report from being written after the forward; finally still
 // runs, and since sql is still null only the page context is released.
 if(true)
    return;
  }

  String firstName = user.getValue("FirstName");
  String lastName = user.getValue("LastName");
  String userName = user.getValue("userName");
  String companyName = user.getValue("CompanyName");
  String email = user.getValue("email");
  String installationCode = user.getValue("InstallationCode");
  String group=user.getValue("Group");
  String project=user.getValue("Project");
  String subpro=user.getValue("SubProject");
  int lastCol = 0;
  int lastRow = 0;
  
  // A missing "o" defaults to "4", the count of distinct voting installations.
  String option = request.getParameter("o");
  if(option == null){
     option="4";
  }

  String gps=" group "+group;
  if(project.length()>0){
     gps+=" project "+project;
  }
  if(subpro.length()>0){
     gps+=" sub-project "+subpro;
  }

      out.write("\r\n");
      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>Vote Activity Reports SHARE Requirements</TITLE>\r\n");
      out.write("</HEAD>\r\n");
      out.write("<BODY>\r\n");
      out.write("<H3 align=center>Vote Activity Reports SHARE Requirements <FONT SIZE=\"-1\">Version 2005-07-08</FONT></H3>\r\n");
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
      out.write("<TABLE width=\"99%\">\r\n");
      out.write("<TR> \r\n");
      out.write("\r\n");
      out.write("<TD align=left>\r\n");
      out.write("<Form name=\"voteDisplay\" method=\"post\" action=\"reqsVoteRep.jsp\">\r\n");

  // Holds the heading text for the chosen report; buttonTitle is indexed by the option value, and
  // entry 0 is never shown.
  String bTitle="";
  // option value (0..n), Report title 
  String[] buttonTitle={"",
     "List Votes by Date/Time Votes<BR> &nbsp; &nbsp; (most recent at top)",
     "List Number of Votes",
     "List Installations that have voted",
     "List Number of Installations that have voted",
     "List Votes by Requirement # + Priority",
     "List # Potential Voters (complete Name/Icode)",
     "List Potential Voters (complete Name/Icode)",
     "List Potential Voters (missing Name/Icode)",
     "List # Potential Voters (missing Name/Icode)"
  };

      out.write("\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"4\" name=\"o\" \r\n");
 // Option 4's title is assigned outside the if, so bTitle starts as that title and each later
 // matching radio overwrites it; an option matching no radio, such as "0", keeps option 4's
 // heading.
 if(option.equals("4")){out.print("checked");} bTitle=buttonTitle[4] ;
      out.write(">\r\n");
      out.write("      ");
 out.print(buttonTitle[4]); 
      out.write("<BR>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"3\" name=\"o\"\r\n");
 if(option.equals("3")){out.print("checked"); bTitle=buttonTitle[3];}
      out.write(">\r\n");
      out.write("      ");
 out.print(buttonTitle[3]); 
      out.write("<BR>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"1\" name=\"o\"\r\n");
 if(option.equals("1")){out.print("checked"); bTitle=buttonTitle[1];}
      out.write(">\r\n");
      out.write("      ");
 out.print(buttonTitle[1]); 
      out.write("<BR>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"5\" name=\"o\"\r\n");
 if(option.equals("5")){out.print("checked"); bTitle=buttonTitle[5];}
      out.write(">\r\n");
      out.write("      ");
 out.print(buttonTitle[5]); 
      out.write("<BR>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"2\" name=\"o\"\r\n");
 if(option.equals("2")){out.print("checked"); bTitle=buttonTitle[2];}
      out.write(">\r\n");
      out.write("      ");
 out.print(buttonTitle[2]); 
      out.write("<BR>\r\n");
      out.write("</TD><TD align=left>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"6\" name=\"o\"\r\n");
 if(option.equals("6")){out.print("checked"); bTitle=buttonTitle[6];}
      out.write(">\r\n");
      out.write("      ");
 out.print(buttonTitle[6]); 
      out.write("<BR>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"9\" name=\"o\"\r\n");
 if(option.equals("9")){out.print("checked"); bTitle=buttonTitle[9];}
      out.write(">\r\n");
      out.write("      ");
 out.print(buttonTitle[9]); 
      out.write("<BR>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"7\" name=\"o\"\r\n");
 if(option.equals("7")){out.print("checked"); bTitle=buttonTitle[7];}
      out.write(">\r\n");
      out.write("      ");
 out.print(buttonTitle[7]); 
      out.write("<BR>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"8\" name=\"o\"\r\n");
 if(option.equals("8")){out.print("checked"); bTitle=buttonTitle[8];}
      out.write(">\r\n");
      out.write("      ");
 out.print(buttonTitle[8]); 
      out.write("<BR>\r\n");
      out.write("<INPUT TITLE='Press button to Run selected Report' type=submit value='Run Report'> \r\n");
      out.write("</Form></TD>\r\n");
      out.write("<TD VALIGN=top align=right>\r\n");
      out.write("<Form name=\"voteCount\" method=\"post\" action=\"reqsVoteScore.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to Calculate Priority + UGVOTES' type=submit value='Calculate Priority'> \r\n");
      out.write("</Form>\r\n");
      out.write("<Form name=\"vote\" method=\"post\" action=\"reqsVote.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to Cast Your Vote' type=submit value='Cast Your Vote'> \r\n");
      out.write("</Form>\r\n");
      out.write("</TD>\r\n");
      out.write("</TR></TABLE>\r\n");
      out.write("\r\n");
      out.write("\r\n");

  // Created inside try so the finally block can close it on any path after this point.
  sql = new JsrSQL("reqs");
  // if project is blank change it to group
  if(project.length()==0) project=group;

  // this is used for the main report
  String what =" Who.UserName,FirstName,LastName,Who.InstallationCode, VoteXX,UGREQNO,Vote.LastUpdate ";
  String from =" FROM Vote LEFT JOIN Who USING (WhoID)";
  // Matches the project text anywhere in UGREQNO, e.g. project ABC gives LIKE '%ABC%', and drops
  // three named users and one installation code from every vote report.
  String where=" WHERE UGREQNO LIKE '%"+sqlText(project)+"%'"
     +" AND Who.UserName <> 'UserAlpha'"
     +" AND Who.UserName <> 'UserBeta'"
     +" AND Who.UserName <> 'UserGamma'"
     +" AND Who.InstallationCode <> 'SHB'";

  // Options 1 and 5 and any unmatched value keep these defaults: no grouping, newest vote first.
  String groupBy = "";
  String orderBy = " ORDER BY Vote.LastUpdate DESC";

   // Option 2 replaces the columns with Count(*) and drops the ordering, giving a single row with
   // the total number of matching votes.
   if(option.equals("2")){
      what=" Count(*) ";
      orderBy = " ";
   } else if( option.equals("3") ){
      // Option 3 yields one row per installation, company and person, with that person's vote
      // count and latest vote time.
      what=" Count(*),Who.InstallationCode,Who.CompanyName,FirstName,LastName, MAX(Vote.LastUpdate) ";
      groupBy=" GROUP BY Who.InstallationCode,Who.CompanyName,LastName,FirstName ";
      orderBy=" ORDER BY Who.InstallationCode,Who.CompanyName,LastName,FirstName ";
   } else if( option.equals("4") ){
      // Option 4 yields a single row counting distinct installation codes among the matching
      // votes.
      what=" Count(DISTINCT Who.InstallationCode)";
      groupBy= "  ";
      orderBy= "  ";
   } else if( option.equals("5") ){
      // Option 5 keeps the full vote columns but sorts by requirement, then highest vote value,
      // then voter name.
      orderBy = " ORDER BY UGREQNO,VoteXX DESC,LastName,FirstName,CompanyName  ";
   }

  // In LIKE the underscore matches any one character, so Approve_Groups must hold at least one
  // character before the project text.
  if( option.equals("6") || option.equals("7") 
  || option.equals("8") || option.equals("9") ){
    /* potential voters: users in Auth whose Approve_Groups
     * contain the project, joined to Who
     */
      from=" FROM Auth LEFT JOIN Who USING (WhoID)";
      where =" WHERE Approve_Groups LIKE '%_"+sqlText(project)+"%'"
         +" AND Who.LastName <> ''"
         +" AND Who.InstallationCode <> ''";

      // Options 8 and 9 reverse the completeness test, keeping users whose last name or
      // installation code is empty.
      if( option.equals("8") || option.equals("9") ){
         where =" WHERE Approve_Groups LIKE '%_"+sqlText(project)+"%'"
            +" AND (Who.LastName = ''"
            +"  OR  Who.InstallationCode = '')";
      }

      // do not change "Who.InstallationCode" syntax, sql depends on it later
      what=" Who.UserName,FirstName,LastName,Who.CompanyName,Who.InstallationCode, Authority,email";
      //  count option
      if( option.equals("6") ||  option.equals("9") ) what="COUNT(*)";

      // Every potential-voter option sorts by company; for the count options 6 and 9 this ordering
      // applies to the single count row.
      orderBy=" ORDER BY Who.CompanyName";
  }

  // Every piece starts with a space, so plain concatenation keeps the clauses apart, e.g. option 2
  // gives "select  Count(*)  FROM Vote ... WHERE ... " with no GROUP BY.
  String sqlQuery = 
      "select "+what+from+where+groupBy+orderBy;
  // The column count doubles as the success signal; when it is zero the message below is printed,
  // and the page still writes the heading and an empty table.
  int colCount = sql.setSQL(sqlQuery);
  if(colCount == 0){
      out.write("\r\n");
      out.write("No results for: \r\n");
      out.write("<BR>SQL query was: ");
      out.print(htmlText(sqlQuery));
      out.write(" \r\n");
      out.write("<A HREF=\"getLog.jsp\" TARGET=\"_blank\">View Status Log</A>\r\n");
  }

      out.write("\r\n");
      out.write("<H3 align=center> ");
      // Shows the group name when the project was blank, because project was replaced above.
      out.print(htmlText(project));
      out.write(':');
      out.write(' ');
      // Not escaped, because the button titles contain their own markup (<BR>, &nbsp;).
      out.print(bTitle);
      out.write(" <FONT SIZE=-1> As of: ");
      out.print(util.getDateTime());
      out.write("</FONT></H3>\r\n");
      out.write("<TABLE border=5 align=center>\r\n");
      out.write("<TR>\r\n");

  // get column headers and write
  String[] colName = sql.getColNames();
  sql.getColDisplaySize();
  // The header count also bounds every row loop below, so each row array must have at least this
  // many entries.
  lastCol = colName.length;
  // Renaming the header in colName also affects the row loop below, which compares against these
  // renamed names; the code values still print, only the header is masked.
  for( int i=0; i< lastCol; i++) {
     // hide the InstallationCode column name
     if(colName[i].equals("InstallationCode"))
     { colName[i] = "(***)"; } 

      out.write("\r\n");
      out.write("<TH align=left>");
      out.print(htmlText(colName[i]));
      out.write(" </TH> ");

  }

      out.write("\r\n");
      out.write("</TR>\r\n");

  // Loops while setNextRow reports another row; with zero columns no cells are written.
  while( sql.setNextRow() ){
     String[] rowValue = sql.getRowValues();

      out.write("<TR>");

     for( int i=0; i< lastCol; i++) {
       // if it is the user name, link it
       if(colName[i].equals("UserName")){
           // The UserName cell becomes a link that opens reqsUserUpdate.jsp in a new window with
           // the name as "un"; the value is HTML-escaped in both the link and the text.
           out.println("<td><a href=\"reqsUserUpdate.jsp?un="+
              htmlText(rowValue[i])+"\" target=_blank>"
              +htmlText(rowValue[i])+"</a></td>");
       } else {
           out.println("<td>"+htmlText(rowValue[i])+"</td>");
       }

     }
      out.write("</TR>");

  }

      out.write("\r\n");
      out.write("\r\n");
      out.write("</TABLE>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("</BODY>\r\n");
      out.write("</HTML>\r\n");
      out.write("\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page without error handling; any other throwable discards
      // unsent buffered output and goes to the container's page-exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // A buffer size of zero means output is unbuffered, so there is nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path so the query's connection and the page context are always released.
      if (sql != null) sql.close();
      // Returns the page context to the factory; the guard covers a failure before the factory was
      // obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
