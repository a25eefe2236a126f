/*
 * Records a user's votes on requirements sent from a vote form and reports which ones were new or
 * changed. _jspService takes the user from the session and forwards to index.jsp when the
 * Authority value is empty. Otherwise it copies the user's details into instance fields and
 * gathers the request parameter names that carry votes. It then sorts those names and passes each
 * name and its value to getVote. getVote reads and writes the Vote table through the sql and
 * sqlUpdate fields, which _jspService creates just before the vote loop and closes in its finally
 * block, so getVote can only run between those two steps.
 */
package org.apache.jsp;

import com.velnofen.web.JsrSQL;
import com.velnofen.web.JsrSortString;
import com.velnofen.web.JsrUser;
import com.velnofen.web.JsrUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * SingleThreadModel makes the container run one request at a time on an instance, and the
 * per-request values kept in the instance fields below depend on that.
 */
public final class reqsVoteResults_jsp extends HttpJspBase
    implements JspSourceDependent, SingleThreadModel {


  JsrUtil util = new JsrUtil();
  JsrSortString sorter = new JsrSortString();
  JsrSQL sql;
  JsrSQL sqlUpdate;

  /**
   * These are set from the session user on each request before getVote runs: whoID goes into
   * getVote's SQL as a number, and userID and instCode fill a new Vote row.
   */
  int    whoID;
  String firstName;
  String lastName;
  String userID;
  String project;
  String company;
  String email;
  String instCode;
  String ugreqno;
  String rowCount;
  String resultOfUpdate;
  /**
   * Holds the existing vote row read by getVote; only index 6, the stored vote, and index 1, shown
   * as when it was cast, are used.
   */
  String voteRowValues[];


  /*======================================================
  //  Record the vote, if any, in the Vote table
  //
  //  Return a string to display the result of the update 
  //=====================================================*/

  String getVote(String reqNo, String reqVote) {


  int nRows;
  String sqlQuery;

    // Looks up this user's current vote on the requirement; the requirement number is bound to the
    // placeholder and the user id is appended as a number.
    sqlQuery = "Vote WHERE UGREQNO=? AND WhoID =" 
           + whoID;
    // A count of zero means the user has not voted on this requirement yet, so a new row is
    // inserted.
    nRows = sql.setSelect(sqlQuery, reqNo);
    if (nRows==0) {
      // user name, installation code, requirement and vote go in as values
      sqlQuery = "INSERT INTO Vote (WhoID,LastUpdate,UserName,InstallationCode,UGREQNO,VoteXX) VALUES ('" 
           + whoID 
           + "',"
           + "'"
           + util.getDateTime().substring(0,16)
           + "',?,?,?,?)";
      // The four placeholders take user name, installation code, requirement and vote in that
      // order; the time stamp is the first 16 characters of util.getDateTime().
      nRows = sqlUpdate.setIUD(sqlQuery, userID, instCode, reqNo, reqVote);
      return "  New Vote was recorded.";
    }

    // Only the first matching row is used, and the cursor must be moved onto it before
    // getRowValues can return it.
    sql.setNextRow();
    voteRowValues = sql.getRowValues();
    // An unchanged vote returns the marker "**", which tells the caller to print nothing and leave
    // the vote out of its count.
    if (voteRowValues[6].equals(reqVote)) {
      return "**";
    }

    sqlQuery = "UPDATE Vote SET VoteXX=?, LastUpdate='"
                + util.getDateTime().substring(0,16)
                + "' WHERE UGREQNO=? AND WhoID =" 
                + whoID;
    // The placeholders are bound as the new vote first, then the requirement number.
    nRows = sqlUpdate.setIUD(sqlQuery, reqVote, reqNo);
    // The message is built from the row read before the update, so it shows the old vote and when
    // it was cast.
    return "You changed priority from " + voteRowValues[6] + " voted on " + voteRowValues[1] + ".&nbsp; ";
  }


  private static Vector _jspx_dependants;

  public List getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // Creates the page context with a session and an auto-flushing 8192-byte buffer; session and
      // out are taken from it.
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

  /*===========================================================
  //
  // JSP : reqsVoteResults.jsp        
  //
  // Display the results of the last vote options
  //
  //===========================================================*/

  JsrUser user = null;
  // Locking the session stops two requests of one session from each creating and storing their own
  // JsrUser.
  synchronized (session) {
    user = (JsrUser) _jspx_page_context.getAttribute("user", PageContext.SESSION_SCOPE);
    if (user == null){
      user = new JsrUser();
      _jspx_page_context.setAttribute("user", user, PageContext.SESSION_SCOPE);
    }
  }

      out.write("\r");
      out.write('\n');
      out.write('\r');
      out.write('\n');


String access = user.getValue("Authority");
// An empty Authority value forwards the request to index.jsp, and none of the voting code runs.
if (access.length()==0) {
      out.write("\r\n");
      out.write("   ");
 _jspx_page_context.forward("index.jsp"); 
} else {
  whoID     = util.getInt(user.getValue("WhoID"));
  firstName = user.getValue("FirstName");
  lastName  = user.getValue("LastName");
  userID    = user.getValue("userName");
  project   = user.getValue("Project");
  company   = user.getValue("CompanyName");
  email     = user.getValue("email");
  instCode  = user.getValue("InstallationCode");


  ugreqno  = request.getParameter("r");
  rowCount = request.getParameter("n");

  int nRows = 100;
  int i = 0;
  String parmName = "";
  String parmVote = "";
  Enumeration parmNames = request.getParameterNames();

  // Without n, the name array holds 100 entries; n also becomes the requirement count shown in the
  // closing summary.
  if (rowCount == null) {
    rowCount = "100";
  }

  nRows = util.getInt(rowCount);  
  // Every slot starts as "zzzz" so that the vote loop can tell filled slots from unused ones.
  String [] parmSort = new String[nRows];
  for (i=0;i<parmSort.length;i++) {
    parmSort[i]="zzzz";
  }
  
  i=0;

  while (parmNames.hasMoreElements()) {
    parmName = (String) parmNames.nextElement();
    // Names shorter than four characters, such as r and n, are skipped, as are names starting with
    // "vote"; every other parameter name is treated as a requirement number.
    if (parmName.length()<4)
      continue;
    if (parmName.substring(0,4).equals("vote"))
      continue;
    parmSort[i++]=parmName;  
  
  }

  // The vote loop stops at the first "zzzz", so the filler entries must sort after the collected
  // names.
  sorter.sort(parmSort);


  // Two handles are used: sql keeps the lookup row while sqlUpdate runs the insert or update for
  // the same requirement.
  sql       = new JsrSQL("reqs");
  sqlUpdate = new JsrSQL("reqs");

      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>Votes Cast SHARE Requirements</TITLE>\r\n");
      out.write("</HEAD>\r\n");
      out.write("<BODY>\r\n");
      out.write("<H3 align=center>Votes Cast SHARE Requirements <FONT SIZE=\"-1\">Version 2005-02-26</FONT></H3>\r\n");
      out.write("\r\n");

  int nVotes = 0;
  for (i=0;i<parmSort.length;i++) {
  if (parmSort[i].equals("zzzz")){
      break;
  }
  parmVote = request.getParameter(parmSort[i]);
  // update Priority
  resultOfUpdate = getVote(parmSort[i],parmVote);
  // Only new or changed votes are printed and counted; the vote and the requirement name have <
  // and > escaped before they go into the HTML.
  if (!resultOfUpdate.equals("**")) {
    out.print("<BR>"
    + "You voted " + util.replaceAll(util.replaceAll(parmVote, ">", "&gt;"), "<", "&lt;")
    + " for: " + util.replaceAll(util.replaceAll(parmSort[i], ">", "&gt;"), "<", "&lt;")
    + " " + resultOfUpdate);
    nVotes++;
  }


      out.write("\r\n");
      out.write("\r\n");
    }

      out.write("\r\n");
      out.write("<BR>\r\n");
      out.write("You cast ");
      out.print( nVotes );
      out.write(" votes for ");
      // nRows is the n parameter or 100, not the number of names read, so n=50 with three changed
      // votes prints "You cast 3 votes for 50 requirements".
      out.print( nRows );
      out.write(" requirements.<BR><BR>\r\n");
      out.write("\r\n");
      out.write("<TABLE><TR><TD>\r\n");
      out.write("<Form name=\"VoteInLine\" method=\"post\" action=\"reqsVote.jsp\">\r\n");
      out.write("<INPUT type=submit value='Change Vote'> \r\n");
      out.write("</Form>\r\n");
      out.write("</TD><TD>\r\n");
      out.write("<Form name=\"logout\" method=\"post\" action=\"reqsLogout.jsp\">\r\n");
      out.write("<INPUT type=submit value=Logout> \r\n");
      out.write("</Form></TD></TR></TABLE>\r\n");
      out.write("<B>\r\n");
      out.write("<LI>You can change your vote as often as you want, only your most recent vote will be recorded.&nbsp;  </LI>\r\n");
      out.write("</B> \r\n");
      out.write("</BODY>\r\n");
      out.write("</HTML>\r\n");

}

    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other error clears buffered output and goes
      // to the page's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Closes the database handles that are set, whether the page ended normally or with an
      // error.
      if (sql != null) sql.close();
      if (sqlUpdate != null) sqlUpdate.close();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
