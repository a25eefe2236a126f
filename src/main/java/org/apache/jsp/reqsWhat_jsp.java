/*
 * Builds an HTML menu of actions for a signed-in user of the requirements system, or forwards to
 * index.jsp when the session user has an empty Authority value. The user object is read from
 * session scope and created empty on first visit. For a user with access, it prints escaped
 * profile details, then runs three queries through one JsrSQL object built from the user's stored
 * WHERE condition: requirements open for voting, requirements open for discussion, and the time of
 * the latest discussion post. It then adds extra buttons by access level. The query object is
 * closed and the page context released in the finally block on every exit path.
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

public final class reqsWhat_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

	JsrUtil      util = new JsrUtil();
	JsrSQL       sqlVote;
	JsrSQL       sqlWho;

  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Replaces the five HTML-special characters with entities one character at a time, so text is
   * safe to put in element content or in single- or double-quoted attributes; for example "A&B<C"
   * becomes "A&amp;B&lt;C". A null input returns null, which JspWriter.print writes as the text
   * "null".
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    // The capacity is only the starting size; the buffer grows as entities lengthen the output.
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
    javax.servlet.jsp.PageContext _jspx_page_context = null;
	JsrSQL       sql = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // The arguments request a session, an 8192-character output buffer and auto-flush, so page
      // output is buffered until it fills or the request ends.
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

	JsrUser              user = null;
	// Locking on the session makes the lookup and creation one step, so two concurrent requests in
	// the same session cannot each store a different new JsrUser; the second request finds the
	// first one's object.
	synchronized (session) {
		user = (JsrUser) _jspx_page_context.getAttribute("user", PageContext.SESSION_SCOPE);
		if (user == null){
			user = new JsrUser();
			_jspx_page_context.setAttribute("user", user, PageContext.SESSION_SCOPE);
		}
	}

      out.write("\r\n");
      out.write("\r\n");

    String access =	user.getValue("Authority");

	// An empty Authority value marks a visitor who has not signed in, and the else branch at the
	// end forwards them away instead of building the menu.
	if (access.length() != 0) {
	String whoID	= user.getValue("WhoID");
	String userFName= user.getValue("FirstName"); 
	String userLName= user.getValue("LastName");
	String userName	= user.getValue("userName"); 
	String company	= user.getValue("CompanyName");
	String eMail	= user.getValue("email");
	String instal	= user.getValue("InstallationCode");
	String groop	= user.getValue("Group");
	String project	= user.getValue("Project");
	String subpro	= user.getValue("SubProject");
	String uWhere	= user.getValue("WHERE");
	String ugreqno  = "";
	// Example: Group "A", Project "B" and an empty SubProject give " Program A Project B"; each
	// optional part is added only when its value is non-empty.
	String gps = " Program "+ groop;
		if (project.length() > 0) 		gps += " Project "+ project;
		if (subpro.length() > 0) 		gps += " Sub-project "+ subpro;
	// gps is escaped once here and printed raw below, so it must not be passed through escapeHtml
	// again or entities would be doubled.
	gps = escapeHtml(gps);


      out.write("\r\n");
      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>Actions for SHARE Requirements</TITLE>\r\n");
      out.write("</HEAD>\r\n");
      out.write("\r\n");
      out.write("<BODY>\r\n");
      out.write("<H3 align=center>Actions for SHARE Requirements <FONT SIZE=\"-1\">Version 2005-07-01</FONT></H3>\r\n");
      out.write("\r\n");
      out.write("Member ");
      out.print(escapeHtml(userFName));
      out.write(' ');
      out.print(escapeHtml(userLName));
      out.write(" of ");
      out.print(escapeHtml(company));
      out.write(' ');
      out.write('(');
      out.print(escapeHtml(instal));
      out.write(")\r\n");
      out.write("has been granted ");
      out.print(escapeHtml(access));
      out.write(" level access to ");
      out.print(gps);
      out.write(".&nbsp;<BR>\r\n");
      out.write("Email: ");
      out.print(escapeHtml(eMail));
      out.write(", UserName= ");
      out.print(escapeHtml(userName));
      out.write(".\r\n");
      out.write("<TABLE><TR>\r\n");
      out.write("<TD><Form name=\"logout\" method=\"post\" action=\"reqsLogout.jsp\">\r\n");
      out.write("<INPUT title='Press button to Logout'type=submit value=Logout> \r\n");
      out.write("</Form></TD>\r\n");
      out.write("<TD><Form name=\"user\" method=\"post\" action=\"reqsUserUpdate.jsp\">\r\n");
      out.write("<INPUT title='Press button to Update your Information'type=submit value=\"Update Your Profile\"> \r\n");
      out.write("</Form></TD>\r\n");
      out.write("<TD><Form name=\"newProject\" method=\"post\" action=\"reqsSelect.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to select another project' type=submit value='Switch projects!'> \r\n");
      out.write("</Form></TD>\r\n");
      out.write("</TR></TABLE>\r\n");
      out.write("\r\n");

  // determine if requirements are open for voting
     sql = new JsrSQL("reqs");
	// The condition appends the user's stored WHERE text to a status filter; the return value of
	// setSelect is used as the number of matching requirements.
	String sqlcom = "reqs.Text WHERE "+ uWhere +" AND (STATUS = 'Open for Voting')";
	int rowCnt = sql.setSelect(sqlcom);
	if (rowCnt == 0) {

      out.write("\r\n");
      out.write("No requirements are open for voting for ");
      out.print(gps);
      out.write("<br><br>\r\n");
      // The query text is written inside an HTML comment, so it appears in the page source but not
      // in the rendered page.
      out.write("<!--\r\n");
      out.write("<BR>SQL: ");
      out.print(sqlcom);
      out.write(" <A HREF=\"getLog.jsp\" TARGET=\"_blank\">View Status Log</A>\r\n");
      out.write("-->\r\n");
				} else {

      out.write("\r\n");
      out.write("<table cellpadding=20><tr><td valign=top>\r\n");
      out.write("<B>");
      out.print(gps);
      out.write(" has ");
      out.print(rowCnt);
      out.write(" requirements open for voting.</B></td><td>\r\n");
      out.write("<Form name=\"vote\" method=\"post\" action=\"reqsVote.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to Cast Your Vote' type=submit value='Cast Your Vote'> \r\n");
      out.write("</Form></td></tr></table>\r\n");
			}

  // determine if requirements are open for discussion
	sqlcom = "reqs.Text WHERE "+ uWhere +" AND (STATUS = 'Open for Discussion')";
	// The same JsrSQL object is reused for the second status, and rowCnt is overwritten with the
	// new count.
	rowCnt = sql.setSelect(sqlcom);
	if (rowCnt == 0) {

      out.write("\r\n");
      out.write("No requirements are open for discussion for ");
      out.print(gps);
      out.write("<br><br>\r\n");
      out.write("<!--\r\n");
      out.write("<BR>SQL: ");
      out.print(sqlcom);
      out.write(" <A HREF=\"getLog.jsp\" TARGET=\"_blank\">View Status Log</A>\r\n");
      out.write("-->\r\n");
				} else {
		// time of the most recent discussion posting
		sqlcom = "select max(Discuss.LastUpdate) from Discuss left join Text Using (ReqID) WHERE "+ uWhere;
		int count = sql.setSQL(sqlcom);
		// A zero result count shows "*none*"; otherwise the first row is read.
		if (count == 0) 
			sqlcom = "*none*";
		else {
			// The cursor is advanced onto the first result row before column 1 is read.
			sql.setNextRow();
			sqlcom = sql.getString(1);
		}

      out.write("\r\n");
      out.write("<table cellpadding=20><tr><td valign=top>\r\n");
      out.write("<B>");
      out.print(gps);
      out.write(" has ");
      out.print(rowCnt);
      out.write(" requirements open for discussion.\r\n");
      out.write("<br><br> &nbsp; &nbsp;  \r\n");
      out.write("Last item was posted at: ");
      out.print(sqlcom);
      out.write(".</B>\r\n");
      out.write("\r\n");
      out.write("</td><td valign=top>\r\n");
      out.write("<b>Enter Discussion Area:</b>\r\n");
      out.write("<Form name=\"Discuss1\" method=\"post\" action=\"reqsDiscuss.jsp\" style=margin:0>\r\n");
      out.write("<INPUT TITLE='Press button to View Full Discussion by Requirement #' type=submit \r\n");
      out.write(" value='View Discussion by Requirement #'> \r\n");
      out.write("</Form>\r\n");
      out.write("<br>\r\n");
      out.write("<Form name=\"ViewDiscussionOnly1\" method=\"post\" action=\"reqsDiscussOnly.jsp\" style=margin:0>\r\n");
      out.write("<INPUT TITLE='Press button to View Discussion Postings Only: sort by date of posting' type=submit \r\n");
      out.write(" value='View Discussion Postings Only: by date!'> \r\n");
      out.write("</Form>\r\n");
      out.write("<Form name=\"ViewDiscussionOnly2\" method=\"post\" action=\"reqsDiscussOnly.jsp?OrderBy=reqno\"\r\n");
      out.write("      style=margin:0>\r\n");
      out.write("<INPUT TITLE='Press button to View Discussion Postings Only: sort by requirement' type=submit \r\n");
      out.write(" value='View Discussion Postings Only: by reqno!'> \r\n");
      out.write("</Form></td><td>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("</td></tr></table>\r\n");
			}

      out.write("\r\n");
      out.write("\r\n");
      out.write("<!-- end of member only actions -->\r\n");
	// Any access value other than exactly "member" enters this section, so "coordinator" and
	// "administrator" both see the extra buttons.
	if (! access.equals("member")) {
  // following options available only to coordinators and administrators

      out.write("\r\n");
      out.write("<br><br>\r\n");
      out.write("<b>Following options available only to coordinators and administrators.</b>\r\n");
      out.write("<table><tr><td>\r\n");
      out.write("  ");
	// Only "administrator" gets the SQL button; its markup closes the first cell with "</td><td>",
	// so for other roles the vote report form sits in the first cell instead.
	if (access.equals("administrator") ) {

      out.write("\r\n");
      out.write("  <Form name=\"SQLReport\" method=\"post\" action=\"reqsSQLRep.jsp\">\r\n");
      out.write("  <INPUT title='Pressing this button will go to SQL Report Page'\r\n");
      out.write("         type=submit value='SQL Query/Update'> \r\n");
      out.write("  </Form></td><td>\r\n");
      out.write("  ");
	}

      out.write("\r\n");
      out.write("<Form name=\"voteDisplay\" method=\"post\" action=\"reqsVoteRep.jsp\">\r\n");
      out.write("<INPUT title='Pressing this button will go to Vote Activity Report Menu Page'\r\n");
      out.write("       type=submit value='Vote Activity Report Menu'> \r\n");
      out.write("</Form></td><td>\r\n");
      out.write("<Form name=\"email\" method=\"post\" action=\"reqsEmail.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to Email Participants' type=submit value='Email Participants'> \r\n");
      out.write("</Form></td><td>\r\n");
      out.write("<Form name=\"showLog\" method=\"post\" action=\"getLog.jsp\">\r\n");
      out.write("<INPUT TITLE='Press button to see Action Log' type=submit value='Show Action Log'> \r\n");
      out.write("</Form>\r\n");
      out.write("</td></tr></table>\r\n");
	   		}

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("</BODY>\r\n");
      out.write("</HTML>\r\n");
      out.write("\r\n");
	} else {

      out.write("\r\n");
      out.write("   ");
      // The forward hands the request to index.jsp, and the return keeps this page from writing
      // anything further; the finally block still runs to release the page context.
      _jspx_page_context.forward("index.jsp");
      return;

	}
    } catch (Throwable t) {
      // SkipPageException marks a deliberate stop of page processing, so it is not passed to the
      // error handler.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered partial HTML is discarded so the error output is not appended to a half-written
        // menu.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // sql is null when the user was forwarded or an error came before the query object was
      // built, hence the check before closing.
      if (sql != null) sql.close();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
