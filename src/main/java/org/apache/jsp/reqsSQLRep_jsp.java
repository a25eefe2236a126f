/*
 * Serves an administrator-only page that runs a free-form SQL statement typed into a form and
 * renders the outcome as HTML. A session-scoped JsrUser supplies the login authority and also
 * holds a push-down history of submitted queries, stored under keys of the form SQLselectNN with
 * LastSelectX naming the current one. Each request first checks authority, then pushes or pops
 * that history, writes the navigation and query forms, and finally prompts, reports a retrieved
 * query, or executes the statement. Execution goes through a JsrSQL opened for this request only
 * and closed in the finally block.
 */
package org.apache.jsp;

import com.velnofen.web.JsrSQL;
import com.velnofen.web.JsrUser;
import com.velnofen.web.JsrUtil;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class reqsSQLRep_jsp extends HttpJspBase
    implements JspSourceDependent {

  
  /**
   * Helper for integer parsing, zero padding and the timestamp; one instance per page object, so
   * all requests share it.
   */
  JsrUtil util = new JsrUtil();
  private static Vector _jspx_dependants;

  public List getDependants() {
    return _jspx_dependants;
  }

  // escapes text for output inside HTML
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuffer b = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': b.append("&amp;"); break;
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '"': b.append("&quot;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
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
 JsrUser user=null; 
      // Locking the session keeps two simultaneous requests from each creating and storing a
      // separate JsrUser.
      synchronized (session) {
        user = (JsrUser) _jspx_page_context.getAttribute("user", PageContext.SESSION_SCOPE);
        if (user == null){
          user = new JsrUser();
          _jspx_page_context.setAttribute("user", user, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      out.write("\r\n");

String access = user.getValue("Authority"); // authority is the login access level
// Any authority other than exactly administrator, including an empty one, sends the request away
// before any page content is built.
if (access.length() == 0 || !access.equals("administrator")){

      out.write("\r\n");
      out.write("   ");
      // The forward hands the request to index.jsp, so none of the report below is written for
      // non-administrators.
      _jspx_page_context.forward( "index.jsp" );
} else {

      String  
	uName = user.getValue("FirstName")+" "+user.getValue("LastName")
		+" ("+user.getValue("userName")+")"+" from "+user.getValue("CompanyName")
		+" (email: "+user.getValue("email")+")";

      uName += "<br>InstallationCode: "+user.getValue("InstallationCode");
      String
	group = user.getValue("Group"),
	project = user.getValue("Project"),
	subpro = user.getValue("SubProject"),
	where = user.getValue("WHERE");

      String gps = " group "+group;
      if (project.length()>0)
	gps += " project "+project;
      if (subpro.length()>0)
	gps += " sub-project "+subpro;

      int col,lastRow=0,lastCol=0;

      String query = request.getParameter("Query");
      // A missing Query parameter becomes empty, which later selects the prompt branch rather than
      // execution.
      if (query==null) query = "";

      String lastSelectX = user.getValue("LastSelectX");
      // The key must be at least 11 characters, "SQLselect" plus two digits; anything shorter
      // restarts the history at index 0.
      if (lastSelectX == null || lastSelectX.length() < 11) { // init
	lastSelectX = "SQLselect00";
      }
      // substring(9) drops the nine-character prefix, so "SQLselect03" hands "03" to util.getInt.
      int lastSelectI = util.getInt(lastSelectX.substring(9));

      //  get the Retreive parameter to know if using prior query
      String retrieve = request.getParameter("Retrieve");

      // No Retrieve parameter means a fresh submission, which is pushed: from SQLselect03 the
      // query is saved under the key for index 4 and LastSelectX moves there. An empty submission
      // still takes a slot.
      if (retrieve == null) {
	retrieve = "";
	lastSelectI = lastSelectI + 1;
	if (query==null) lastSelectI = 0;
	lastSelectX = "SQLselect"+ util.padZero(lastSelectI,2);
	user.setValue(lastSelectX,query);
	user.setValue("LastSelectX",lastSelectX);
      } else {
	// Retrieve pops the history: index 4 drops to 3, floored at 0, and the query saved under that
	// key replaces the request's query. Only the parameter's presence matters, since its value is
	// overwritten.
	lastSelectI = lastSelectI - 1;
	if (lastSelectI < 0) lastSelectI = 0;
	lastSelectX = "SQLselect"+ util.padZero(lastSelectI,2);
	user.setValue("LastSelectX",lastSelectX);
	retrieve = user.getValue(lastSelectX);
	query = retrieve;
      }

      out.write("\r\n");
      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>SQL Query Reports SHARE Requirements</TITLE>\r\n");
      out.write("</HEAD>\r\n");
      out.write("<BODY onLoad=\"document.SQLQuery.Query.focus();\">\r\n");
      out.write("<H3 align=center>SQL Query Reports SHARE Requirements <FONT SIZE=\"-1\">Version 2005-07-08</FONT></H3>\r\n");
      out.write("\r\n");
      out.write("<table style=\"margin:0in;\"><tr><td>\r\n");
      out.write("<Form name=\"voteDisplay\" method=\"post\" action=\"reqsVoteRep.jsp\">\r\n");
      out.write("<INPUT title='Pressing this button will go to Vote Activity Report Menu Page'\r\n");
      out.write("       type=submit value='Vote Activity Report Menu'> \r\n");
      out.write("</Form></td><td>\r\n");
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
      out.write("Samples (or see <a target=_blank href=http://dev.mysql.com/doc/mysql/en/select.html>SQL Syntax</a>):\r\n");
      out.write("<table cellpadding=5><tr><td valign=top>\r\n");
      out.write("<UL style=\"margin:0in;margin-left:10pt;font-size:x-small\">\r\n");
      out.write("<LI>SELECT COUNT(*),STATUS,UGGROUP,UGPROJ FROM Text\r\n");
      out.write("<BR>&nbsp; &nbsp; WHERE STATUS='Open for Voting'\r\n");
      out.write("<BR>&nbsp; &nbsp; GROUP BY STATUS,UGGROUP,UGPROJ \r\n");
      out.write("<BR>&nbsp; &nbsp; ORDER BY STATUS,UGGROUP,UGPROJ LIMIT 20</LI>\r\n");
      out.write("<LI>SELECT * from Who WHERE UserName LIKE '%Jones%'</LI>\r\n");
      out.write("<li>SELECT Who.UserName,FirstName,LastName,Who.InstallationCode,\r\n");
      out.write("<br>&nbsp; &nbsp; VoteXX,UGREQNO,Vote.LastUpdate\r\n");
      out.write("<br>&nbsp; &nbsp; FROM Vote LEFT JOIN Who USING (WhoID)\r\n");
      out.write("<br>&nbsp; &nbsp; WHERE UGREQNO LIKE '%MVSS%'</li>\r\n");
      out.write("</UL>\r\n");
      out.write("</td><td valign=top>\r\n");
      out.write("<UL style=\"margin:0in;margin-left:10pt;font-size:x-small\">\r\n");
      out.write("<LI>DELETE FROM tbl_name WHERE where_definition ORDER BY ... LIMIT row_count</LI>\r\n");
      out.write("<LI>INSERT tbl_name SET col_name1=expr1,col_name2=expr2,...</LI>\r\n");
      out.write("<LI>UPDATE tbl_name SET col_name1=expr1,col_name2=expr2,...<BR>\r\n");
      out.write("    &nbsp; &nbsp; WHERE ... [ORDER BY ...] [LIMIT row_count]</LI>\r\n");
      out.write("<LI><b>Before doing UPDATE or DELETE <i>PLEASE</i> test the WHERE clause by\r\n");
      out.write("<br>&nbsp; &nbsp; SELECT COUNT(*) FROM tbl_name WHERE ...</b></LI>\r\n");
      out.write("<li>SELECT COUNT(*) from Who WHERE LastUpdate > '2005-07-01'</li>\r\n");
      out.write("<li>SHOW TABLES  --then--DESCRIBE tbl-name</li>\r\n");
      out.write("</UL>\r\n");
      out.write("</td></tr></table>\r\n");
      out.write("<a name=select></a>\r\n");
      out.write("<table><tr><td>\r\n");
      out.write("<Form name=SQLQuery method=post action=reqsSQLRep.jsp#select style=\"margin:0in;\">\r\n");
      out.write("<TEXTAREA  name=Query rows=4 cols=65>\r\n");
      // Escaping shows markup inside a stored query as text in the textarea instead of closing it.
      out.print(escapeHtml(query));
      out.write("\r\n");
      out.write("</TEXTAREA>\r\n");
      out.write("</td><td>\r\n");
      out.write("<INPUT type=submit value=\"Run Query\"> \r\n");
      out.write("</form>\r\n");
      out.write("<form name=PopSQLQuery method=post action=reqsSQLRep.jsp#select style=\"margin:0in;\">\r\n");
      out.write("<input name=Retrieve type=hidden value=");
      // The hidden Retrieve field carries the current key, but the branch above reads only whether
      // it is present.
      out.print(lastSelectX);
      out.write(">\r\n");
      out.write("<INPUT type=submit value=\"Retreive Previous Query\"> \r\n");
      out.write("</form>\r\n");
      out.write("</td></tr></table>\r\n");

    // A retrieved query is only redisplayed, never executed. With index 3 the message reports 2
    // queries left. If the popped entry was empty, the prompt branch runs instead.
    if (retrieve.length() != 0) {
      out.println("<b>Above Query Retreived: queries left in push down stack="+(lastSelectI-1)+"</b>");
    } else if (query.length() == 0) {
      out.println("<b>Please Enter Initial Query</b>");
    } else {
      // The connection is opened only on this path, which is why the finally block checks sql for
      // null before closing it.
      sql = new JsrSQL("reqs");
      if (project.length()==0) project = group;

      int update_count=0;
      boolean isUpdate=false;

      // first word of the query decides between update and select
      String token = query.length() >= 6 ? query.substring(0,6) : query;
      if (query.length() > 6 && (
	  token.equalsIgnoreCase("DELETE")
	  || token.equalsIgnoreCase("INSERT")
	  || token.equalsIgnoreCase("UPDATE") ) )
      {
	isUpdate = true;
      }

      if (isUpdate)
      {
	// The returned count is printed directly as the number of changed rows.
	update_count=sql.setIUD(query);
      }
      else
      {
	// For queries the page treats a zero return as an empty result and any other value as rows
	// being available.
	update_count=sql.setSQL(query);
      }

      if (isUpdate){
	// The token is echoed exactly as typed, so lowercase "delete" appears in lowercase.
	out.println("<b style=font-size:large>"+update_count+" row(s) were updated by "+token+" command.</b>");
      } else {
	if (update_count != 0) {
	  out.write("\r\n");
	  out.write("\r\n");
	  out.write("  <H3 align=center> SQL Report <FONT SIZE=-1> As of: ");
	  out.print(util.getDateTime());
	  out.write("</FONT></H3>\r\n");
	  out.write("  <TABLE border=5 align=center>\r\n");
	  out.write("  <TR>\r\n");
	  out.write("  ");
	  // now can get column headings and count
	  String colName[] = sql.getColNames();
	  sql.getColDisplaySize();

	  lastCol=colName.length;
	  for(col=0;col < lastCol;col++) {
	    // Only the header text is replaced; the comparisons below still use the array, so a
	    // renamed column no longer matches any name check.
	    if (colName[col].equals("InstallationCode")) colName[col] = "(***)";
	    out.write("\r\n");
	    out.write("  <TH align=left>");
	    out.print(escapeHtml(colName[col]));
	    out.write(" </TH> ");
	  }
	  out.write("\r\n");
	  out.write("  </TR>\r\n");
	  out.write("  ");
	  //====================================
	  // Now walk each row and build set of columns
	  while (sql.setNextRow()) {      // outer loop  rows
	    String rowValue[] = sql.getRowValues();
	    out.print("<TR>");
	    for(col=0;col < lastCol;col++) {      // inner loop columns
	      // UserName cells become links to reqsUserUpdate.jsp in a new window, with the value
	      // HTML-escaped in both the href and the link text.
	      if (colName[col].equals("UserName")) {
		out.println("<td><a href=\"reqsUserUpdate.jsp?un="
		    +escapeHtml(rowValue[col])+"\" target=_blank>"
		    +escapeHtml(rowValue[col])+"</a></td>");
	      } else {
		out.println("<td>"+escapeHtml(rowValue[col])+"</td>");
	      }
	    }
	    out.write("</TR>");
	  }
	  //====================================
	  out.write("\r\n");
	  out.write("  </TABLE>");
	} else {
	  out.write("\r\n");
	  out.write("Result set was empty for: ");
	  // The failing query is echoed, escaped, next to a link to the status log.
	  out.print(escapeHtml(query));
	  out.write("  &nbsp; \r\n");
	  out.write("<A HREF=getLog.jsp TARGET=_blank>View Status Log</A>\r\n");
	}
      }
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
    }
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("</BODY>\r\n");
      out.write("</HTML>\r\n");
      out.write("\r\n");
}
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other error discards the buffered partial
      // output before the page context handles it.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Closing here frees the JsrSQL on success and on failure alike.
      if (sql != null) sql.close();
      // Returns the page context to the factory even when setup failed partway, provided the
      // factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
