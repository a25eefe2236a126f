/*
 * Handles the login form, which posts back to this same page. A request without UserName just
 * shows the form. With UserName, the fields are checked and the Who and Auth tables are queried
 * through the jdbc/MySql DataSource. On a match, the row's values plus Group, Project, SubProject
 * and a ready WHERE fragment go into the session's JsrUser, and the request is forwarded to
 * reqsWhat.jsp. A failed check or an unmatched login falls through to the form with a message in
 * bold; getLog_jsp later reads Authority from the session user filled here.
 */
package org.apache.jsp;

import com.velnofen.web.JsrUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;
import javax.sql.DataSource;

public final class index_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Never assigned in this class, so getDependants returns null.
   */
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

  JsrUser user = null;
  // The lock keeps concurrent requests of one session from creating two JsrUser objects.
  synchronized (session) {
    user = (JsrUser) _jspx_page_context.getAttribute("user", javax.servlet.jsp.PageContext.SESSION_SCOPE);
    if (user == null){
      user = new JsrUser();
      _jspx_page_context.setAttribute("user", user, javax.servlet.jsp.PageContext.SESSION_SCOPE);
    }
  }

      out.write('\r');
      out.write('\n');

  /*
     page is the login: a member of the project's approved groups is
     put into the session user and goes on to the actions page
  */
  String userName = request.getParameter("UserName");
  // Stays empty only on success, and the test before the forward reads it as the outcome.
  String message  = "";
  // UserName is absent on the first visit, which is a plain request for the form.
  if (userName != null) {
    String passcode = request.getParameter("Passcode");
    String group    = request.getParameter("Group");
    String project  = request.getParameter("Project");
    String subpro   = request.getParameter("SubProject");
    // Missing fields become empty strings, so the length and matches calls below never meet null.
    if (passcode == null) passcode = "";
    if (group == null) group = "";
    if (project == null) project = "";
    if (subpro == null) subpro = "";

    // WHERE is pasted into the pages' SQL, so its values are letters and digits only
    if (userName.length() == 0 || passcode.length() == 0
        || !group.matches("[A-Za-z0-9]+") || !(project + subpro).matches("[A-Za-z0-9]*")) {
      // Group needs at least one letter or digit, while Project and SubProject may both be empty:
      // Group "G1" with nothing else passes, "G-1" fails.
      message = "Please enter UserName, Passcode and Group"
              + " (Group, Project and SubProject in letters and digits).";
    } else {
      // Both names must be bound in the container's JNDI; JsrSQLTest binds them through its own
      // context factory.
      Context envContext = (Context) new InitialContext().lookup("java:comp/env");
      DataSource ds = (DataSource) envContext.lookup("jdbc/MySql");
      Connection conn = ds.getConnection();
      // The finally closes the connection whether the query succeeds or throws; an exception then
      // travels to the catch at the end of the page.
      try {
        // LOCATE looks for the bound "_code_" in Approve_Groups with one underscore appended, so
        // the last code in the list gets a closing underscore too: "_G1_P2" becomes "_G1_P2_", in
        // which "_P2_" is found.
        PreparedStatement stmt = conn.prepareStatement(
            "SELECT WhoID,FirstName,LastName,UserName,CompanyName,InstallationCode,Authority,email"
            + " FROM Who JOIN Auth USING (WhoID)"
            + " WHERE UserName = ? AND Passcode = ? AND LOCATE(?, CONCAT(Approve_Groups, '_')) > 0");
        stmt.setString(1, userName);
        stmt.setString(2, passcode);
        // A given Project is what must be approved; the Group is tested only when Project is
        // empty.
        stmt.setString(3, "_" + (project.length() > 0 ? project : group) + "_");
        ResultSet results = stmt.executeQuery();
        // Only the first matching row is read.
        if (results.next()) {
          // Group G1, Project P2 and no SubProject give " UGGROUP='G1' AND UGPROJ='P2'", with a
          // leading space.
          String where = " UGGROUP='" + group + "'";
          if (project.length() > 0) where += " AND UGPROJ='" + project + "'";
          if (subpro.length() > 0) where += " AND UGSUBPRO='" + subpro + "'";
          user.setValue("WhoID", results.getString("WhoID"));
          user.setValue("FirstName", results.getString("FirstName"));
          user.setValue("LastName", results.getString("LastName"));
          user.setValue("userName", results.getString("UserName"));
          user.setValue("CompanyName", results.getString("CompanyName"));
          user.setValue("InstallationCode", results.getString("InstallationCode"));
          // getLog_jsp sends anyone whose Authority is empty back to this page, so this value is
          // what admits a user there.
          user.setValue("Authority", results.getString("Authority"));
          user.setValue("email", results.getString("email"));
          user.setValue("Group", group);
          user.setValue("Project", project);
          user.setValue("SubProject", subpro);
          user.setValue("WHERE", where);
        } else {
          // Reached for a wrong name or passcode, and also for a user whose Approve_Groups lacks
          // the code.
          message = "Login refused: UserName, Passcode or Project not recognized.";
        }
      } finally {
        conn.close();
      }
    }
    // Only a login that filled the user leaves message empty; every failure falls through to the
    // form.
    if (message.length() == 0) {
      _jspx_page_context.forward("reqsWhat.jsp");
      return;
    }
  }

      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>Login SHARE Requirements</TITLE>\r\n");
      out.write("</HEAD>\r\n");
      out.write("<BODY>\r\n");
      out.write("<H3 align=center>Login SHARE Requirements</H3>\r\n");
      out.write("<B>");
      // Empty on the first visit, so only the bold tags appear.
      out.print(message);
      out.write("</B>\r\n");
      // Posting to index.jsp brings the entries back to this same page.
      out.write("<Form name=\"login\" method=\"post\" action=\"index.jsp\">\r\n");
      out.write("<TABLE>\r\n");
      out.write("<TR><TD>UserName:</TD><TD><INPUT type=text name=UserName size=20></TD></TR>\r\n");
      out.write("<TR><TD>Passcode:</TD><TD><INPUT type=password name=Passcode size=20></TD></TR>\r\n");
      out.write("<TR><TD>Group:</TD><TD><INPUT type=text name=Group size=10></TD></TR>\r\n");
      out.write("<TR><TD>Project:</TD><TD><INPUT type=text name=Project size=10></TD></TR>\r\n");
      out.write("<TR><TD>SubProject:</TD><TD><INPUT type=text name=SubProject size=10></TD></TR>\r\n");
      out.write("</TABLE>\r\n");
      out.write("<INPUT title='Press button to Login' type=submit value=Login>\r\n");
      out.write("</Form>\r\n");
      out.write("</BODY>\r\n");
      out.write("</HTML>\r\n");
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
