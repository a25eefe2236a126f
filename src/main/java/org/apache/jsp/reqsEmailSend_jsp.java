/*
 * Sends one mail to each listed participant and records it in two tables. After the same Authority
 * check as the report page, it reads from, subject, message and UID, each with a default, inserts
 * one send row and reads back its sendID. It then walks the request parameters who0, who1 and so
 * on, each holding passcode:username:address, mailing each address and inserting a sendto row that
 * carries that sendID. The order matters: send must be inserted before LAST_INSERT_ID is read, and
 * sendID is needed for every sendto row. One JsrSendMail object serves every recipient; only the
 * text and recipient change per pass.
 */
package org.apache.jsp;

import com.velnofen.web.JsrSQL;
import com.velnofen.web.JsrSendMail;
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

public final class reqsEmailSend_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

JsrUtil     u = new JsrUtil();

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
    // Created for each request outside the try, so it exists before the session and the user are
    // checked.
    JsrSendMail mail = new JsrSendMail();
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

// For group "G1", project "P" and no sub-project, gps is "G1 P ", which goes into the default From
// display name ahead of the user's own email.
String gps = group + " ";
if (project.length() > 0) gps += project + " ";
if (subpro.length() > 0) gps += subpro + " ";

String from = request.getParameter("from");
    if(from == null) from = "SHARE " + gps + "Requirements<" + email + ">";
String subject = request.getParameter("subject");
    if (subject == null) subject = "SHARE Requirements: ";
String message = request.getParameter("message");
    if (message == null) message = "...";
String uID = request.getParameter("UID");
    // Only the exact value "yes" later adds each recipient's user name and passcode to the text.
    if (uID == null) uID = "no";

      out.write("\r\n");
      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>Email Participants SHARE Requirements</TITLE>\r\n");
      out.write("</HEAD>\r\n");
      out.write("<BODY>\r\n");
      out.write("<H3 align=center>Email Participants SHARE Requirements <FONT SIZE=\"-1\">Version 2005-07-08</FONT></H3>\r\n");
      out.write("\r\n");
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
      out.write("\r\n");
      out.write("<b>Press back button to return to Send Email screen.</b><br><br>\r\n");

// Taken once, so the send row, all its sendto rows and the read-back query share one timestamp.
String now = u.getDateTime();
int nameCount, colon;
String whoEmail, whoPasscode, whoUserName;

      out.write("\r\n");
      out.write("Sending mail Subject: ");
      // Escaped for display only; the mail and the database get the raw subject.
      out.print(u.replaceAll(u.replaceAll(subject, ">", "&gt;"), "<", "&lt;"));
      out.write(" on ");
      out.print(now);
      out.write(" to:<BR>\r\n");

sql = new JsrSQL("reqs");  // Open the SQL Server
String insert;
// Backslashes are doubled before quotes are escaped; the reverse order would also double the
// backslash added in front of each quote. For example, O'Brien is stored as O\'Brien.
insert = "INSERT send "+
    "(LastUpdate,UGGROUP,UGPROJ,UGSUBPRO,FromWho,Subject,Message) VALUES "+
    "('"+now+"',"+
    "'"+group+"',"+
    "'"+project+"',"+
    "'"+subpro+"',"+
    "'"+u.replaceAll(from.replace("\\", "\\\\"),"'","\\'")+"',"+
    "'"+u.replaceAll(subject.replace("\\", "\\\\"),"'","\\'")+"',"+
    "'"+u.replaceAll(message.replace("\\", "\\\\"),"'","\\'")+"'"+
    ")"+ ";";
mail.setHost("mail.example");
mail.setFrom(from);
mail.setSubject(subject);

// IF flag uID is yes, then we append uID = password
 nameCount = 0; colon = 0;
sql.setIUD(insert);
// LAST_INSERT_ID is bound to the connection, so this must run on the same handle right after the
// insert; the timestamp and the user's WHERE narrow it further.
sql.setSQL("SELECT sendID FROM send WHERE sendID = LAST_INSERT_ID() AND LastUpdate = '"+ now + "'"  +
                    " AND " + uWhere + ";");
sql.setNextRow();
String sendID = sql.getString(1);
do  {   // Get Email Addresses, Back Off if Malformed.
        // The post-increment moves to the next name, and a missing parameter jumps via continue to
        // the while test, so gaps are skipped and at most who0 to who199 are tried.
        whoEmail = request.getParameter("who"+ nameCount++);
        if (whoEmail == null) continue;

        colon = whoEmail.indexOf(":");
        // colon < 1 catches both a missing colon (-1) and an empty leading field (0); break stops
        // every later recipient, while earlier ones are already sent and recorded.
        if (colon < 1) {
      out.print("<BR> Malformed Input: "+u.replaceAll(u.replaceAll(whoEmail, ">", "&gt;"), "<", "&lt;"));
                    break ;}
        // For "p1:u1:addr" the first split gives passcode "p1", and the second below gives user
        // name "u1" and address "addr".
        whoPasscode = whoEmail.substring(0,colon);
        whoEmail = whoEmail.substring(colon+1);

        colon = whoEmail.indexOf(":");
        if (colon < 1) {
      out.print("<BR> Malformed Input: "+u.replaceAll(u.replaceAll(whoEmail, ">", "&gt;"), "<", "&lt;"));
                    break ;}
        whoUserName = whoEmail.substring(0,colon);
        whoEmail = whoEmail.substring(colon+1);

      out.print("<BR>&nbsp; &nbsp; "+u.replaceAll(u.replaceAll(whoEmail, ">", "&gt;"), "<", "&lt;"));

        // The text is set on every pass because the mail object is reused, so one recipient's
        // credentials never carry over to the next.
        if (uID.equals("yes")) {
            mail.setMsgText(message + " UserName: " +  whoUserName +
            		" password: " + whoPasscode ) ;
        }
        else  {
                mail.setMsgText(message);
        }
        mail.setTo(whoEmail);
           mail.sendMail();

// This row is written only after sendMail returns; if sending throws, the catch ends the page and
// the address gets no sendto row.
insert = "INSERT sendto "+
    "(LastUpdate, SendID, SendTo) VALUES ('"+
    now+"',"+ sendID + ","+
    "'"+u.replaceAll(whoEmail.replace("\\", "\\\\"),"'","\\'")+"'"+
    ")" + ";";
sql.setIUD(insert);
           } while (nameCount < 200);

      out.write("\r\n");
      out.write("\r\n");
      out.write("</BODY>\r\n");
      out.write("</HTML>\r\n");
      out.write("\r\n");
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The database handle is closed before the page context is released, including after a
      // forward's early return.
      if (sql != null) sql.close();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
