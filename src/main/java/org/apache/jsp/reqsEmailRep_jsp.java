/*
 * Renders a page listing mail already sent, for session users whose Authority is neither empty nor
 * "member". It reads the session user bean and the parameters o (view choice 1–3) and limit (row
 * count), then redraws the choice form with the current values. It builds one SELECT over send,
 * joined to sendto for choice 3 and filtered by the user's WHERE fragment, newest first. Each
 * result row is printed as an HTML table row with angle brackets and newlines escaped. The JsrSQL
 * handle opened partway through is closed in finally whenever it was created.
 */
package org.apache.jsp;

import com.velnofen.web.JsrSQL;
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

public final class reqsEmailRep_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

/**
 * One instance per servlet object, shared by all requests; here it only supplies the timestamp and
 * string replacement.
 */
JsrUtil u = new JsrUtil();

///////////////////////////////////////////////////////////////////////////////

  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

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
      com.velnofen.web.JsrUser user = null;
      // The lock on the session means two concurrent requests of one session cannot each create
      // and store their own user bean; the second sees the first one's bean.
      synchronized (session) {
        user = (com.velnofen.web.JsrUser) _jspx_page_context.getAttribute("user", PageContext.SESSION_SCOPE);
        if (user == null){
          user = new com.velnofen.web.JsrUser();
          _jspx_page_context.setAttribute("user", user, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      out.write('\r');
      out.write('\n');

String access = user.getValue("Authority");
// An empty Authority (a fresh bean, nobody logged in) or "member" forwards to index.jsp, and the
// return stops anything more being written after the forward.
if ((access.length() == 0) || (access.equals("member")) ) {
    out.write("\r\n");
    out.write("   ");
    _jspx_page_context.forward("index.jsp");
    return; 
}
String  firstName   = user.getValue("FirstName");
String  lastName    = user.getValue("LastName");
String  userName    = user.getValue("userName");
String  company     = user.getValue("CompanyName");
String  email       = user.getValue("email");  
String  installCode = user.getValue("InstallationCode");
String  group       = user.getValue("Group");
String  project     = user.getValue("Project");
String  subpro      = user.getValue("SubProject");
String  uWhere      = user.getValue("WHERE");

String option; 
int    lastRow = 0, lastCol = 0;
String limitRows;

option = request.getParameter("o");
    // Default choice 1 lists subjects only; an unknown value checks no radio, leaves bTitle empty
    // and runs the choice-1 columns.
    if (option==null) option = "1";
limitRows = request.getParameter("limit");
    // The default is 10 rows; any value that is not all digits, such as "-3" or "5;", also falls
    // back to 10, while "0" passes and gives LIMIT 0.
    if (limitRows==null) limitRows = "10";
    // LIMIT takes a plain row count only
    if (!limitRows.matches("\\d+")) limitRows = "10";

String gps =  " group " + group ;
     if (project.length()>0) gps += " project " + project ;
     if (subpro.length() >0) gps += " sub-project " + subpro  ;

      out.write("\r\n");
      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>View Sent Mail SHARE Requirements</TITLE>\r\n");
      out.write("</HEAD>\r\n");
      out.write("<BODY>\r\n");
      out.write("<H3 align=center>View Sent Mail SHARE Requirements <FONT SIZE=\"-1\">Version 2005-07-08</FONT></H3>\r\n");
      out.write("\r\n");
      out.write("<table style=\"margin:0in;\"><tr><td>\r\n");
      out.write("<Form name=\"email\" method=\"post\" action=\"reqsEmail.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to Email Participants' type=submit value='Email Participants'> \r\n");
      out.write("</Form></td><td>\r\n");
      out.write("<Form name=\"Reports\" method=\"post\" action=\"reqsWhat.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to Select other Actions' type=submit value='Go to Actions page!'> \r\n");
      out.write("</Form></td><td>\r\n");
      out.write("<Form TITLE='Press button to Logout' name=\"logout\" method=\"post\" action=\"reqsLogout.jsp\">\r\n");
      out.write("<INPUT type=submit value=Logout> \r\n");
      out.write("</Form>\r\n");
      out.write("</td></tr></table>\r\n");
      out.write("\r\n");
      out.write("<TABLE width=\"99%\"  style=\"margin:0in;\">\r\n");
      out.write("<TR> \r\n");
      out.write("\r\n");
      out.write("<TD align=left valign=top>\r\n");
      out.write("<Form name=\"EmailDisplay\" method=\"post\" action=\"reqsEmailRep.jsp\">\r\n");

String bTitle = "";
// Slot 0 is a filler so that indexes 1–3 match the o values.
String[] buttonTitle = {"",
               "List Recent Email Subjects",
               "List Recent Email + Message",
               "List Recent Email To"};

      out.write("\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"1\" name=\"o\"\r\n");
 // Whichever radio matches option is printed checked, and its label becomes bTitle for the result
 // heading.
 if (option.equals("1")) { 
      out.print("checked");
      bTitle = buttonTitle[1];
  }
      out.write(">\r\n");
      out.write("      ");
      out.print(buttonTitle[1]);
      out.write("<BR>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"2\" name=\"o\"\r\n");
 if (option.equals("2")) { 
      out.print("checked");
      bTitle = buttonTitle[2];
  }
      out.write(">\r\n");
      out.write("      ");
      out.print(buttonTitle[2]);
      out.write("<BR>\r\n");
      out.write("<INPUT  type=\"Radio\" value=\"3\" name=\"o\"\r\n");
 if (option.equals("3")) { 
      out.print("checked");
      bTitle = buttonTitle[3];
  }
      out.write(">\r\n");
      out.write("      ");
      out.print(buttonTitle[3]);
      out.write("<BR>\r\n");
      out.write("Limit to last: \r\n");
      out.write("<INPUT  type=text value=");
      // By now limitRows is all digits, so it can sit unquoted in the value attribute.
      out.print(limitRows);
      out.write(" name=\"limit\" size=4> Messages.&nbsp;\r\n");
      out.write("\r\n");
      out.write("<INPUT TITLE='Press button to View Sent Mail' type=submit value='View Sent Mail'> \r\n");
      out.write("</Form></TD>\r\n");
      out.write("\r\n");
      out.write("</TR></TABLE>\r\n");
      out.write("\r\n");
      out.write("\r\n");

sql = new JsrSQL("reqs");  // Open the SQL Server
// With no project set, the heading shows the group name instead.
if (project.length() == 0) project = group;

// What do we wantt to SHOW
String what  = " send.LastUpdate, Subject, FromWho ";  
String from  = " FROM send ";

String where = " WHERE " + uWhere ;
String groupBy = "";
String orderBy = " ORDER BY send.LastUpdate DESC";
String limit   = " LIMIT " + limitRows ;
    if(option.equals("2")) {
        what += ", Message ";
    }
    else if(option.equals("3")) {
        from = " FROM send LEFT JOIN sendto USING (sendID)" ;
        what = "send.LastUpdate, Subject, SendTo " ;
    }

// For o=3 and limit=10 this gives "select send.LastUpdate, Subject, SendTo  FROM send LEFT JOIN
// sendto USING (sendID) WHERE <user WHERE> ORDER BY send.LastUpdate DESC LIMIT 10".
String sqlQuery = "select " + what + from + where + groupBy + orderBy + limit ;
// setSQL returns the column count; zero is treated as no result, so the query text and a log link
// are shown, but the heading and table are still drawn below.
int colCount = sql.setSQL(sqlQuery);
    if (colCount == 0) {

      out.write("\r\n");
      out.write("No results for: \r\n");
      out.write("<BR>SQL query was: ");
      out.print(sqlQuery);
      out.write(" \r\n");
      out.write("<A HREF=\"getLog.jsp\" TARGET=\"_blank\">View Status Log</A>\r\n");
     }

      out.write("\r\n");
      out.write("<H3 align=center> ");
      out.print(project);
      out.write(':');
      out.write(' ');
      out.print(bTitle);
      out.write(" <FONT SIZE=-1> As of: ");
      out.print(u.getDateTime());
      out.write("</FONT></H3>\r\n");
      out.write("<TABLE border=5 align=center WIDTH=\"99%\">\r\n");
      out.write("<TR>\r\n");

// Get the Column Names
String[]  colName = sql.getColNames();
int []    colSize = sql.getColDisplaySize();
// lastCol bounds both the header loop and every row loop, so each row is read to the same width as
// the header.
lastCol = colName.length;

    for (int i=0; i<lastCol; i++) {
        // Anonymize - Since we are displaying for everyone
           if (colName[i].equals("InstallationCode")) colName[i] = "(***)" ;

      out.write("\r\n");
      out.write("<TH align=left>");
      out.print( colName[i]);
      out.write(" </TH>\r\n");

         }

      out.write("\r\n");
      out.write("</TR>\r\n");

    // Loop throught he Rows
    while (sql.setNextRow()){
            String[] rowValue  = sql.getRowValues();


      out.write("<TR>");
       
            for (int i=0; i<lastCol; i++){
                String colorTD = "<TD>";

                // Special handling for Message
                if (colName[i].equals("Message")) {
                    // The order of replacement matters: > and < are escaped first, then newlines
                    // become <br>, so the inserted <br> tags are not escaped themselves.
                    out.print( "</TD></TR><TR><TD COLSPAN=4>"+
                           u.replaceAll(u.replaceAll(u.replaceAll(rowValue[i],
                                ">", "&gt;"),"<", "&lt;"),"\n", "<br>")+"</TD>");
                } else {  
                    out.println( colorTD+
                           u.replaceAll(u.replaceAll(u.replaceAll(rowValue[i],
                                ">", "&gt;"),"<", "&lt;"),"\n", "<br>")+"</TD>");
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
      // A SkipPageException just ends the page; any other Throwable discards buffered output and
      // goes to the page's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The database handle is closed before the page context is released, whether or not
      // rendering failed.
      if (sql != null) sql.close();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
