/*
 * Renders a voting form for requirements whose status is 'Open for Voting', filtered by the WHERE
 * fragment stored in the session's user bean. If the bean has no Authority value, the request is
 * forwarded to index.jsp and nothing else is rendered. For each requirement row, the page looks up
 * the current user's earlier vote to preselect a radio button. It also checks whether another
 * person with the same installation code has voted; if so, it shows that voter's name and email
 * instead of the radio buttons. The form submits to reqsVoteResults.jsp with one radio group per
 * requirement number plus a hidden row count, and the three query cursors opened here are closed
 * in the finally block.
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

public final class reqsVote_jsp extends HttpJspBase
    implements JspSourceDependent {
	/**
	 * One helper instance is shared by every request this servlet handles; in this code it is used
	 * only for the string replacements that escape database text before printing it.
	 */
	JsrUtil u = new JsrUtil();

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
	// The query cursors are declared outside the try block so that the finally block can close
	// whichever of them were created.
	JsrSQL sql = null; // main view of requirements records
	JsrSQL sqlVote = null; // view of vote table -- all votes for one UGreqNo
	// Cursor used to look up the Who record of the person who cast another vote from the same
	// installation.
	JsrSQL sqlWho = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // The arguments request a session, an 8192-character output buffer and auto-flush.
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

      // Get the user's bean
      JsrUser user = null;
      // Locking on the session stops two concurrent requests in the same session from each
      // creating a separate bean, where the later one would replace the earlier.
      synchronized ( session ) {
    	user = (JsrUser)_jspx_page_context.getAttribute( "user", PageContext.SESSION_SCOPE );
    	if ( user == null ) {
    		/* user not in session, open bean */
        user = new com.velnofen.web.JsrUser();
        _jspx_page_context.setAttribute( "user", user, PageContext.SESSION_SCOPE);
        }
    }

out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');

	// Read user's values
	String access    = user.getValue("Authority");
	String whoID     = "";
	String instCode  = "";
	String group     = "";
	String project   = "";
	String subpro    = "";
	String uWhere    = "";
	String sqlQuery  = "";
	String gps       = "";
	
	
	// An empty Authority value sends the user to index.jsp; the whole page lives in the else
	// branch, so a forwarded request writes nothing more.
	if (access.length()==0){
 
out.write("\r\n");
out.write("   ");
_jspx_page_context.forward("index.jsp");
	}
	else{
		whoID     = user.getValue("WhoID");
		instCode  = user.getValue("InstallationCode");
		group     = user.getValue("Group");
		project   = user.getValue("Project");
		subpro    = user.getValue("SubProject");
		uWhere    = user.getValue("WHERE");
		String ugreqno    = ""; // UGreq number to vote on
		// For example, group G1, project P and an empty sub-project give " group G1 project P".
		gps = " group " + group;
		if (project.length()>0){
			gps += " project "+ project;
			}
		if (subpro.length()>0){
			gps += " sub-project "+ subpro;
			}
		
		
			
	
// get list of people who use this installation code and then create
//  the list of votes that person cast.
// if people in diff companies have same instCode, this form fails!

out.write("\r\n");
out.write("\r\n");
out.write("<HTML>\r\n");
out.write("<HEAD>\r\n");
out.write("<TITLE>Vote SHARE Requirements</TITLE>\r\n");
out.write("</HEAD>\r\n");
out.write("\r\n");
out.write("<BODY>\r\n");
out.write("<H3 align=center>Vote SHARE Requirements <FONT SIZE=\"-1\">Version 2005-07-08</FONT></H3>\r\n");
out.write("\r\n");
out.write("<TABLE><TR><TD>\r\n");
out.write("<Form name=\"Reports\" method=\"post\" action=\"reqsWhat.jsp\">\r\n");
out.write("<INPUT TITLE='Press button to Select other Actions' type=submit value='Go to Actions page!'> \r\n");
out.write("</Form></td><td>\r\n");
out.write("<Form name=\"logout\" method=\"post\" action=\"reqsLogout.jsp\">\r\n");
out.write("<INPUT title='Press button to Logout'type=submit value=Logout> \r\n");
out.write("</Form></TD>\r\n");
	// Only users whose authority is not "member" get the button to the vote activity report menu.
	if (!access.equals("member")){
	
out.write("\r\n");
out.write("<TD>\r\n");
out.write("<Form name=\"voteDisplay\" method=\"post\" action=\"reqsVoteRep.jsp\">\r\n");
out.write("<INPUT \r\n");
out.write("title='Pressing this button will NOT commit your votes, it goes to Vote Activity Report Menu Page'\r\n");
out.write("       type=submit value='Vote Activity Report Menu'> \r\n");
out.write("</Form></TD>\r\n");
} // end if NOT member

out.write("\r\n");
out.write("</TR></TABLE>\r\n");
out.write("<b>Only pressing the \"Commit Vote\" button at bottom of page will cast your votes!<br>\r\n");
out.write("Pressing any other buttons will ignore any priorities you have selected and <br>\r\n");
out.write("&nbsp; &nbsp; &nbsp; &nbsp; will NOT cast your vote!</b><br><hr><br>\r\n");

	// now get and display requirements
	sql = new JsrSQL("reqs");
	sqlVote = new JsrSQL("reqs"); // area to get all votes for ONE UGReq from user
	sqlWho = new JsrSQL("reqs"); // area to look up the person who cast a conflicting vote
	
	
	String sqlVoteQuery = "", badVoteXX="", badWhoID = "", goodVote="";
	int voteCount=0;
	// uWhere is appended directly after WHERE, so it must start with a space; for example, " A=1"
	// produces "reqs.Text WHERE A=1 AND STATUS = 'Open for Voting' ORDER BY UGREQNO".
	sqlQuery = "reqs.Text WHERE"
		+ uWhere
		+ " AND STATUS = 'Open for Voting'" // selection to make
		+ " ORDER BY UGREQNO";
						
	// The returned row count is used both for the heading text and for the hidden field n at the
	// bottom of the form.
	int rowCount = sql.setSelect(sqlQuery);
	// When no rows match, the query text and a log link are printed; the loop below then emits no
	// requirement blocks, but the empty form is still rendered.
	if ( rowCount == 0){
out.write("\r\n");
out.write("No requirements are open for voting for ");
out.print( project);
out.write("\r\n");
out.write("<BR>SQL: ");
out.print( sqlQuery);
out.write(" <A HREF=\"getLog.jsp\" TARGET=\"_blank\">View Status Log</A>\r\n");
	
	} //end if no rows for main
	else{
	
out.write("\r\n");
out.write("<B>\r\n");
out.print( project);
out.write(" has ");
out.print( rowCount);
out.write(" requirements open for voting.</B>\r\n");
	}
	
	
out.write("\r\n");
out.write("\r\n");
out.write("<B><BR><BR>\r\n");
out.write("+5 VITAL to your installation, +4  Important, +3 Useful, +2 \"Nice\", +1  NO importance<BR>\r\n");
out.write("&nbsp;0 means Abstain.  The vote is NOT counted in computing the average.<BR>\r\n");
out.write("-1 disagreement of NO importance, -2  low impact, -3 medium impact, -4 high impact, -5 extreme impact</B>\r\n");
out.write("<!-- LI>Click on underlined requirement # to see full display for that requirement.</LI>\r\n");
out.write("<LI>** column is priority of any votes you cast earlier. </LI -->\r\n");
out.write("\r\n");
out.write("<FORM name=\"SQLUpdate\" method=\"get\" action=reqsVoteResults.jsp>\r\n");

	while ( sql.setNextRow() ){
		ugreqno = sql.getString("UGREQNO");
		// now put in Vote for this UGReq number -- if it exists
		sqlVoteQuery =  "Vote WHERE UGREQNO='"+ ugreqno
			+ "' AND WhoID = " + whoID;
		
		// Only the first matching vote row is read, and it is used just to preselect a button.
		// Preselection happens only if VoteXX exactly equals a radio label such as "+3" or " 0";
		// the "  " default matches no label.
		voteCount = sqlVote.setSelect(sqlVoteQuery);
		if (voteCount==0) goodVote ="  ";
		else{
			sqlVote.setNextRow();
			goodVote =sqlVote.getString ("VoteXX");
			
			} // end else voteCount
	
out.write("\r\n");
out.write("\r\n");
out.write("<A TARGET=\"_blank\" HREF='reqsDisplay.jsp?r=");
out.print( ugreqno);
out.write("'>\r\n");
out.print( ugreqno);
out.write("</A> ");
// Replacing > and < with their entities makes angle brackets in the title display as text rather
// than as markup.
out.print( u.replaceAll(u.replaceAll(sql.getString("Title"), ">", "&gt;"), "<", "&lt;"));
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");

		//
		// Generate the table display
		//
		// now check whether someone else from this installation already voted
					
		sqlVoteQuery =  "Vote WHERE UGREQNO=? AND WhoID <>" + whoID + " AND InstallationCode = ?";
		
		voteCount = sqlVote.setSelect(sqlVoteQuery, ugreqno, instCode);
	
// Buttons are shown only when no one else from the installation has voted. Each group is named by
// the requirement number, so the submitted form carries at most one value per requirement.
if (voteCount<=0) {
	
out.print("<TABLE border=1><TR> ");

	// The labels double as the submitted values. " 0" keeps a leading space, so a stored abstain
	// vote must have that same form to be preselected.
	String[] xx = {"+5", "+4","+3","+2","+1", " 0", "-1","-2","-3","-4","-5"};
	for (int i=0;i<xx.length;i++){
		out.print("<TD VALIGN=top><B>"+xx[i]+"</B><BR><INPUT  type='Radio' value='"
			+xx[i]+"' name='"+ugreqno+"'");
		if (xx[i].equals(goodVote)) out.print(" checked ");
		out.print("></TD>");
		}
		out.print("</TR></TABLE>");
	}
	else { // other people voted
		// Only the first conflicting vote is reported, and that voter's details are then fetched
		// from Who by WhoID.
		sqlVote.setNextRow();
		badVoteXX = sqlVote.getString("VoteXX");
		badWhoID = sqlVote.getString("WhoID"); // WhoID
		
		sqlVoteQuery = "Who WHERE WhoID = " + badWhoID;				
		sqlWho.setSelect(sqlVoteQuery);
		sqlWho.setNextRow();
		// The email also has double quotes escaped, because it is placed inside the quoted href
		// attribute as well as in the link text.
		String email = u.replaceAll(u.replaceAll(u.replaceAll(sqlWho.getString("email"),
			"\"", "&quot;"), ">", "&gt;"), "<", "&lt;");
		// Name, company and installation code are escaped together as a single string; the vote
		// value is printed as stored.
		out.print( "<B><BR>" + u.replaceAll(u.replaceAll(sqlWho.getString("FirstName") + " " +sqlWho.getString("LastName")
			+" of "+ sqlWho.getString("CompanyName")
			+" ("+ sqlWho.getString("InstallationCode")+")", ">", "&gt;"), "<", "&lt;")
			+" voted a priority of "+ badVoteXX + "!<BR>"
			+ "Please contact "+ u.replaceAll(u.replaceAll(sqlWho.getString("FirstName"), ">", "&gt;"), "<", "&lt;")
			+" at email: <A HREF=\"mailto:"+ email+"\">" 
			+ email+"</A> if you disagree with priority.<BR><BR></B>");
			
		} // end else bad votes


	
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("<FONT SIZE='-1'>\r\n");
out.write("<B>Description</B><BR> ");
// Newlines are turned into <br> after the angle brackets are escaped, so the inserted tags stay
// live. In the other order, "a\nb" would print a visible "&lt;br&gt;" instead of a line break.
out.print( u.replaceAll (u.replaceAll(u.replaceAll(sql.getString("DESCRIPT"), ">", "&gt;"), "<", "&lt;"), "\n", "<br>") );
out.write("\r\n");
out.write("<BR><B>Benefit</B><BR> ");
out.print( u.replaceAll (u.replaceAll(u.replaceAll(sql.getString("BENEFIT"), ">", "&gt;"), "<", "&lt;"), "\n", "<br>"));
out.write("\r\n");
out.write("<BR><B>Solution</B><BR> ");
out.print( u.replaceAll (u.replaceAll(u.replaceAll(sql.getString("SOLUTION"), ">", "&gt;"), "<", "&lt;"), "\n", "<br>"));
out.write("\r\n");
out.write("<BR><BR>\r\n");
out.write("</FONT>\r\n");
out.write("</TD>\r\n");
out.write("</TR>\r\n");
 } // end while rows of main query setNextRow

out.write("\r\n");
out.write("</TABLE>\r\n");
out.write("<TABLE>\r\n");
out.write("<TR><TD>\r\n");
// n carries the number of requirement rows selected, not the number of radio groups, which is
// smaller when some requirements show another voter's message instead.
out.write("<INPUT TYPE='hidden' name='n' VALUE='");
out.print( rowCount);
out.write("' >\r\n");
out.write("<INPUT title='Press button to Commit Vote' type=submit value='Commit Vote' name='voteButton'>\r\n");
out.write("</FORM> </TD><TD>\r\n");
out.write("<Form name=\"logout\" method=\"post\" action=\"reqsLogout.jsp\">\r\n");
out.write("<INPUT title='Press button to Logout'type=submit value=Logout> \r\n");
out.write("</Form></TD>\r\n");

out.write("\r\n");
out.write("</TR></TABLE>\r\n");
out.write("<hr>\r\n");
out.write("<b>Only pressing the \"Commit Vote\" button above will cast your votes!\r\n");
out.write("Pressing any other buttons will ignore any priorities you have selected and \r\n");
out.write("will NOT cast your vote!</b><hr>\r\n");
out.write("<B>\r\n");
out.write("<LI>You can vote as often as you want, only your most recent vote will be recorded.&nbsp;  Thus if you are not sure about a vote, go ahead and vote anyway.&nbsp;  Then later, perhaps after confering with a colleague, you can come back and change the vote. </LI>\r\n");
out.write("</B> <hr>\r\n");
out.write("<br><br>\r\n");
out.write("</BODY>\r\n");
out.write("</HTML>\r\n");
out.write("\r\n");
 } // end else access
 
}catch( Throwable t ) {
	// SkipPageException is passed over silently. For any other error, buffered output is discarded
	// so that partial page text does not precede the error handling.
	if ( !(t instanceof SkipPageException )){
	  out = _jspx_out;
	  if ( out != null && out.getBufferSize() != 0 )
	    out.clearBuffer();
	  if ( _jspx_page_context != null ) _jspx_page_context.handlePageException( t );
	}
      } finally {
      // Closing happens on every exit path, including the forward to index.jsp; the null checks
      // cover that path, where no cursor was created.
      if ( sql != null ) sql.close();
      if ( sqlVote != null ) sqlVote.close();
      if ( sqlWho != null ) sqlWho.close();
      if ( _jspxFactory != null ) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
