/*
 * Builds a report of vote scores per requirement for users whose Authority is neither empty nor
 * "member". _jspService selects the votes on requirement numbers that contain the user's project,
 * or the group when no project is set. The rows come back sorted by requirement number, and
 * _jspService walks them in one pass. Rows with the same number are tallied by addPriority into
 * instance counters. When the number changes, displayTotals turns the tallies into one table row
 * and the counters are zeroed for the next requirement. The counters persist in the instance
 * between requests, so each request and each new requirement must start by resetting them.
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
 * SingleThreadModel keeps one request at a time on an instance, so concurrent requests never share
 * the tally fields below.
 */
public final class reqsVoteScore_jsp extends HttpJspBase
    implements JspSourceDependent, SingleThreadModel {


  JsrUtil util = new JsrUtil();
  JsrSQL sql;

  /**
   * Requirement number of the group being tallied; while it is empty, no row has been read yet.
   */
  String saveReqNo = "";
  /**
   * Per-value vote counts for the current requirement; abstain counts " 0" votes and countVotes
   * counts every other vote.
   */
  int    plus5 =0;
  int    plus4 =0;
  int    plus3 =0;
  int    plus2 =0;
  int    plus1 =0;
  int    abstain = 0;
  int    less1 =0;
  int    less2 =0;
  int    less3 =0;
  int    less4 =0;
  int    less5 =0;
  /**
   * Holds the weighted sum and then the rounded average times ten; it must be zero when
   * displayTotals starts on a group.
   */
  int    priority = 0;
  int    countVotes = 0;

  
  /*---------------------------
  Count UG priorities         
  ---------------------------*/

  void addPriority (String vote) {
    
    // " 0", the abstain value of the vote page, counts as an abstention and is left out of
    // countVotes, so it does not affect the average.
    if (vote.equals(" 0")) {
      abstain++;
    } else {
      // Any value other than " 0" is counted, even one that matches none of the ten values below.
      countVotes++;
      // Each of the ten values adds to its own count, which displayTotals weights at 100 per
      // point.
      if (vote.equals("+5")) {
        plus5++;
      } else if (vote.equals("+4")){
        plus4++;
      } else if (vote.equals("+3")){
        plus3++;
      } else if (vote.equals("+2")){
        plus2++;
      } else if (vote.equals("+1")){
        plus1++;
      } else if (vote.equals("-1")){
        less1++;
      } else if (vote.equals("-2")){
        less2++;
      } else if (vote.equals("-3")){
        less3++;
      } else if (vote.equals("-4")){
        less4++;
      } else if (vote.equals("-5")){
        less5++;
      }
    }

  }


  /*------------------------------------------
  Display priorities for Requirement Number  
  and count in this User Group in one line.   
  ------------------------------------------*/

  String displayTotals () {

    // Each vote weighs 100 times its value, so +3 and -1 give 300-100=200. Because priority is
    // zeroed before each group, += works as a plain assignment here.
    priority += plus5*500+plus4*400+plus3*300+plus2*200+plus1*100-
               less5*500-less4*400-less3*300-less2*200-less1*100;

    // only abstentions (or no votes at all) leave nothing to average
    if (countVotes > 0) {
      // This is the average multiplied by 10 and rounded half away from zero. For +5,+4,+4 the
      // sum is 1300, 1300/3=433, and (433+5)/10=43, shown as 4.3; -433 gives (-433-5)/10=-43.
      priority = ((priority / countVotes) + (priority < 0 ? -5 : 5)) / 10;
    }
  
    // The row has four cells: requirement number, average priority, per-value counts and total
    // votes.
    String lineOut = "<TR><TD align=left>" 
         + saveReqNo
         + "</TD><TD align=left>"
         + "&nbsp; &nbsp;" 
         + util.padLeft(priority,3,1) 
         + "</TD><TD align=left>";

    // Only non-zero counts are listed, from +5 down to -5, with abstentions between +1 and -1; two
    // +3 votes and one abstention give " +3=2 abstain = 1".
    if (plus5>0) lineOut = lineOut+" +5="+plus5;
    if (plus4>0) lineOut = lineOut+" +4="+plus4;
    if (plus3>0) lineOut = lineOut+" +3="+plus3;
    if (plus2>0) lineOut = lineOut+" +2="+plus2;
    if (plus1>0) lineOut = lineOut+" +1="+plus1;
    if (abstain>0) lineOut = lineOut+" abstain = "+abstain;
    if (less1>0) lineOut = lineOut+" -1="+less1;
    if (less2>0) lineOut = lineOut+" -2="+less2;
    if (less3>0) lineOut = lineOut+" -3="+less3;
    if (less4>0) lineOut = lineOut+" -4="+less4;
    if (less5>0) lineOut = lineOut+" -5="+less5;

    // The total includes abstentions, even though the average leaves them out.
    lineOut = lineOut 
            + "</TD><TD align=left>" 
            + (countVotes+abstain)  
            + "</TD></TR>";

    return lineOut;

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
  // JSP : reqsVoteScore.jsp        
  //
  // Generate report of all vote scores
  //
  //===========================================================*/

  JsrUser user = null;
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
// An empty Authority or the value "member" forwards the request to index.jsp without a report.
if ((access.length()==0) || access.equals("member") ) {
      out.write("\r\n");
      out.write("   ");
 _jspx_page_context.forward("index.jsp"); 
} else {
  String firstName = user.getValue("FirstName");
  String lastName  = user.getValue("LastName");
  String userName  = user.getValue("userName");
  String company   = user.getValue("CompanyName");
  String email     = user.getValue("email");
  String instCode  = user.getValue("InstallationCode");
  String group = user.getValue("Group");
  String project = user.getValue("Project");
  String subProj = user.getValue("SubProject");
  String where = user.getValue("WHERE");
  

  // xMatch is the project text, or the group text when the project is empty; the query keeps
  // requirement numbers that contain it.
  String xMatch = project;
  if (xMatch.length()==0)  {
    xMatch = group;
  }

  int lastCol=0;
  int lastRow=0;
 
      out.write("\r\n");
      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>Vote Scores SHARE Requirements</TITLE>\r\n");
      out.write("</HEAD>\r\n");
      out.write("<BODY>\r\n");
      out.write("<H3 align=center>Vote Scores SHARE Requirements <FONT SIZE=\"-1\">Version 2005-07-01</FONT></H3>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("<table style=\"margin:0in;\"><tr><td>\r\n");
      out.write("<Form name=\"voteDisplay\" method=\"post\" action=\"reqsVoteRep.jsp\">\r\n");
      out.write("<INPUT title='Press button to see Vote Activty Report Options' type=submit value='Vote Activity Reports'>\r\n");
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

  // The tallies keep their values from the previous request, so every counter is zeroed before the
  // first group.
  saveReqNo = "";
  priority = 0;
  less5=0;
  less4=0;
  less3=0;
  less2=0;
  less1=0;
  abstain=0;
  plus1=0;
  plus2=0;
  plus3=0;
  plus4=0;
  plus5=0;
  countVotes = 0;

  sql = new JsrSQL("reqs");

  /*------------------
  |                   
  | Select data       
  |                   
  ------------------*/

  String what = " UGREQNO,Who.InstallationCode,VoteXX ";
  String from = " FROM Vote LEFT JOIN Who USING (WhoID)";
  // The match text may appear anywhere in the requirement number; votes by three listed user names
  // and by one installation code are left out.
  String where2  = " WHERE UGREQNO LIKE '%"+xMatch+"%'" 
                     + " AND Who.UserName <> 'UserAlpha'"
                     + " AND Who.UserName <> 'UserBravo'" 
                     + " AND Who.UserName <> 'UserCharlie'"
                     + " AND Who.InstallationCode <> 'SHB'";
  String groupBy = "";
  // Sorting by UGREQNO first puts all votes on one requirement next to each other, and the
  // single-pass grouping below depends on that.
  String orderBy = " ORDER BY UGREQNO, Who.InstallationCode, VoteXX DESC";

  String sqlQuery = "select "
                    + what
                    + from
                    + where2
                    + groupBy 
                    + orderBy;
  
  // When the query returns no columns, the query text and a link to the status log are printed;
  // the table below is still written.
  int colCount = sql.setSQL(sqlQuery);
  if (colCount==0) {
      out.write("\r\n");
      out.write("No results for: \r\n");
      out.write("<BR>SQL query was: ");
      out.print( sqlQuery );
      out.write(" \r\n");
      out.write("<A HREF=\"getLog.jsp\" TARGET=\"_blank\">View Status Log</A>\r\n");
 
  } 

      out.write("\r\n");
      out.write("<TABLE>\r\n");
      out.write("<TR><TH align=left>Requirement</TH><TH align=left>Priority</TH><TH align=left>UGVotes</TH><TH align=left>Total Votes</TH></TR>\r\n");
      out.write("\r\n");

  String  [] colName = sql.getColNames();
  int     [] colSize = sql.getColDisplaySize();

  lastCol = colName.length;

  while (sql.setNextRow()) {
    // Indexes follow the select list: 0 is the requirement number, 1 the installation code and 2
    // the vote.
    String [] rowValue = sql.getRowValues();

    // A row with the same requirement number only adds its vote to the current tally.
    if (rowValue[0].equals(saveReqNo)){
      addPriority(rowValue[2]);
    } else if (saveReqNo.length() == 0) {
      saveReqNo = rowValue[0];
      addPriority(rowValue[2]);
    } else {
      // A new requirement number prints the finished group, then zeroes every counter so the new
      // requirement starts from nothing.
      out.print(displayTotals());
      saveReqNo = rowValue[0];
      priority = 0;
      less5=0;
      less4=0;
      less3=0;
      less2=0;
      less1=0;
      abstain=0;
      plus1=0;
      plus2=0;
      plus3=0;
      plus4=0;
      plus5=0;
      countVotes = 0;
      addPriority(rowValue[2]);
    }

  }

  // Prints the last group, since no later row closes it; if there are no rows at all, this prints
  // one row with an empty requirement and zero counts.
  out.print(displayTotals());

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
}
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Closes the query handle if it is set, whether the page ended normally or with an error.
      if (sql != null) sql.close();
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
