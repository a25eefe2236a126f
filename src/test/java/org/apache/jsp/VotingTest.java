/*
 * Exercises casting, committing, reporting and scoring votes through the site pages, with votes
 * seeded straight into the Vote table. The server starts once for the class, but the people and
 * requirements are re-seeded before every test, which also empties Vote. Each test logs in as the
 * role it needs, checks the page text and, where it matters, the stored rows, then repeats a
 * request from eight concurrent sessions.
 */
package org.apache.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class VotingTest {

  @BeforeClass
  public static void start() throws Exception {
    Site.start();
  }

  @Before
  public void rows() throws Exception {
    Site.people();
  }

  /**
   * Values are pasted into the statement inside single quotes with no escaping, so callers pass
   * them without quotes. Votes are stored as text such as "+3", " 0" or "-2".
   */
  static void vote(int whoID, String userName, String instCode, String reqNo, String vote) throws Exception {
    Site.sql("INSERT INTO Vote (LastUpdate,WhoID,UserName,InstallationCode,UGREQNO,VoteXX) VALUES "
        + "('2026-03-04 05:06'," + whoID + ",'" + userName + "','" + instCode + "','" + reqNo + "','" + vote + "')");
  }

  @Test
  public void castShowsButtonsTheEarlierVoteAndConflicts() throws Exception {
    // The member votes +3 on 05001, and the administrator of the same installation ACM votes -2 on
    // 05002.
    vote(3, "member", "ACM", "SSMVSE05001", "+3");
    vote(1, "admin", "ACM", "SSMVSE05002", "-2");
    Site.login("member", "pw3", "MVS", "MVSE");
    String page = Site.get("reqsVote.jsp");
    assertTrue(page.contains("MVSE has 2 requirements open for voting."));
    // The earlier +3 is pre-checked. The zero choice keeps its leading space in the radio value.
    assertTrue(page.contains("<INPUT  type='Radio' value='+3' name='SSMVSE05001' checked >"));
    assertTrue(page.contains("<INPUT  type='Radio' value=' 0' name='SSMVSE05001'>"));
    assertTrue(page.contains("Line one<br>line two"));
    // 05002 offers the member no buttons, because a colleague of the same installation has voted
    // on it. The page names that voter with a mailto link instead.
    assertFalse(page.contains("name='SSMVSE05002'"));
    assertTrue(page.contains("Ada Admin of Acme Corp (ACM) voted a priority of -2!"));
    assertTrue(page.contains("mailto:admin@mail.example"));
    assertFalse(page.contains("SSMVSE05003") || page.contains("SSMVSS05001"));
    // The hidden n carries the number of requirements shown, 2, since the discussion item and the
    // MVSS item are left out.
    assertTrue(page.contains("name='n' VALUE='2'"));

    // stored markup shows as text; an installation code with a quote still finds the conflict
    Site.sql("UPDATE Text SET Title='<i>First</i>', BENEFIT='a<b>b' WHERE ReqID=1",
        "UPDATE Who SET LastName='<b>Admin</b>', email='ad\"min@mail.example' WHERE WhoID=1",
        "UPDATE Who SET InstallationCode='A''CM' WHERE WhoID=3", "UPDATE Vote SET InstallationCode='A''CM'");
    // The installation code containing a quote is now on both the member and every vote, and the
    // conflict must still be found.
    Site.login("member", "pw3", "MVS", "MVSE");
    page = Site.get("reqsVote.jsp");
    assertTrue(page.contains("&lt;i&gt;First&lt;/i&gt;") && page.contains("a&lt;b&gt;b"));
    assertTrue(page.contains("Ada &lt;b&gt;Admin&lt;/b&gt; of Acme Corp (ACM) voted a priority of -2!"));
    // In the mailto attribute the quote in the address becomes &quot;.
    assertTrue(page.contains("<A HREF=\"mailto:ad&quot;min@mail.example\">"));
    for (String each : Site.atOnce(8, "member", "pw3", n -> Site.get("reqsVote.jsp"))) {
      assertTrue(each.contains("voted a priority of -2!") && each.contains("value='+3' name='SSMVSE05001' checked"));
    }
  }

  @Test
  public void commitInsertsChangesAndSkipsUnchangedVotes() throws Exception {
    Site.login("member", "pw3", "MVS", "MVSE");
    // %2B decodes to '+', so the first vote is "+4". Both requirements are new for the member, so
    // both are recorded.
    String page = Site.get("reqsVoteResults.jsp?SSMVSE05001=%2B4&SSMVSE05002=-2&n=2&voteButton=Commit");
    assertTrue(page.contains("You voted +4 for: SSMVSE05001   New Vote was recorded."));
    assertTrue(page.contains("You voted -2 for: SSMVSE05002   New Vote was recorded."));
    assertTrue(page.contains("You cast 2 votes for 2 requirements."));

    // %20 makes the first vote " 0", which changes it from +4 and shows the earlier vote's
    // timestamp. The unchanged -2 is skipped and not counted: 1 vote cast of 2.
    page = Site.get("reqsVoteResults.jsp?SSMVSE05001=%200&SSMVSE05002=-2&n=2&voteButton=Commit");
    assertTrue(page.contains("You voted  0 for: SSMVSE05001 You changed priority from +4 voted on 20"));
    assertFalse(page.contains("for: SSMVSE05002"));
    assertTrue(page.contains("You cast 1 votes for 2 requirements."));
    assertEquals(" 0", Site.value("SELECT VoteXX FROM Vote WHERE WhoID=3 AND UGREQNO='SSMVSE05001'"));
    assertEquals("-2", Site.value("SELECT VoteXX FROM Vote WHERE WhoID=3 AND UGREQNO='SSMVSE05002'"));
    // The change leaves 2 rows in all, so it adds no row. The installation code is taken from the
    // member's Who row.
    assertEquals("2", Site.value("SELECT COUNT(*) FROM Vote"));
    assertEquals("ACM", Site.value("SELECT InstallationCode FROM Vote WHERE WhoID=3 LIMIT 1"));

    // names and values of the request show as text; quotes and backslashes are stored as given
    page = Site.get("reqsVoteResults.jsp?SSMVSE05009%3Ci%3E=%3Cb%3E&n=1");
    assertTrue(page.contains("You voted &lt;b&gt; for: SSMVSE05009&lt;i&gt; "));
    // MySQL unescapes the literals, so the stored user name is 'mem\ber and the installation code
    // A'C\. The vote must keep both exactly as stored.
    Site.sql("UPDATE Who SET UserName='\\'mem\\\\ber', InstallationCode='A''C\\\\' WHERE WhoID=3");
    Site.login("'mem\\ber", "pw3", "MVS", "MVSE");
    assertTrue(Site.get("reqsVoteResults.jsp?SSMVSE05003=%2B1&n=1").contains("New Vote was recorded."));
    assertEquals("'mem\\ber A'C\\", Site.value("SELECT CONCAT(UserName,' ',InstallationCode) FROM Vote WHERE UGREQNO='SSMVSE05003'"));

    // votes committed at once, each on its own requirement, are each recorded once
    Site.atOnce(8, "'mem\\ber", "pw3", n -> Site.get("reqsVoteResults.jsp?SSMVSE0600" + n + "=-1&n=1"));
    assertEquals("8 8", Site.value("SELECT CONCAT(COUNT(*),' ',COUNT(DISTINCT UGREQNO)) FROM Vote WHERE UGREQNO LIKE 'SSMVSE06%'"));
  }

  @Test
  public void activityReportsForCoordinatorsOnly() throws Exception {
    vote(1, "admin", "ACM", "SSMVSE05001", "+5");
    vote(2, "coord", "BET", "SSMVSE05001", "+4");
    vote(2, "coord", "BET", "SSMVSE05002", "+1");
    Site.login("coord", "pw2", "MVS", "MVSE");
    // Options 1, 2, 3, 6, 7 and the default each render a different table from the same three
    // votes.
    String page = Site.get("reqsVoteRep.jsp?o=1");
    assertTrue(page.contains("<td><a href=\"reqsUserUpdate.jsp?un=coord\" target=_blank>coord</a></td>"));
    assertTrue(page.contains("<td>SSMVSE05002</td>"));
    assertTrue(Site.get("reqsVoteRep.jsp?o=2").contains("<td>3</td>"));
    assertTrue(Site.get("reqsVoteRep.jsp").contains("<td>2</td>"));
    page = Site.get("reqsVoteRep.jsp?o=3");
    assertTrue(page.contains("<td>2</td>\n<td>BET</td>\n<td>Beta Inc</td>"));
    assertTrue(Site.get("reqsVoteRep.jsp?o=6").contains("<td>3</td>"));
    page = Site.get("reqsVoteRep.jsp?o=7");
    assertTrue(page.contains("<td>member@mail.example</td>") && page.contains("<td>coordinator</td>"));
    // 2 + n % 2 * 4 gives option 2 for even n and 6 for odd n, and both pages show 3.
    for (String each : Site.atOnce(8, "coord", "pw2", n -> Site.get("reqsVoteRep.jsp?o=" + (2 + n % 2 * 4)))) {
      assertTrue(each.contains("<td>3</td>"));
    }

    Site.login("member", "pw3", "MVS", "MVSE");
    // A member is sent to the login form instead of the report.
    assertTrue(Site.get("reqsVoteRep.jsp?o=1").contains("<TITLE>Login SHARE Requirements"));
  }

  @Test
  public void scoresAverageCountsAndAbstentions() throws Exception {
    // Nine votes, three per requirement, cover the average, an abstention and a negative score.
    vote(1, "admin", "ACM", "SSMVSE05001", "+5");
    vote(2, "coord", "BET", "SSMVSE05001", "+4");
    vote(3, "member", "ACM", "SSMVSE05001", "-5");
    vote(1, "admin", "ACM", "SSMVSE05002", "+5");
    vote(2, "coord", "BET", "SSMVSE05002", " 0");
    vote(3, "member", "ACM", "SSMVSE05002", "+4");
    vote(1, "admin", "ACM", "SSMVSE05003", "-5");
    vote(2, "coord", "BET", "SSMVSE05003", "-4");
    vote(3, "member", "ACM", "SSMVSE05003", "-4");
    Site.login("admin", "pw1", "MVS", "MVSE");
    for (int run = 0; run < 2; run++) {
      String page = Site.get("reqsVoteScore.jsp");
      // 05001: (5 + 4 - 5) / 3 = 1.33, shown as 1.3, with a count per vote value and 3 voters.
      assertTrue(page.contains("<TR><TD align=left>SSMVSE05001</TD><TD align=left>&nbsp; &nbsp;1.3"
          + "</TD><TD align=left> +5=1 +4=1 -5=1</TD><TD align=left>3</TD></TR>"));
      // 05002: the " 0" is listed as an abstention and left out of the average, (5 + 4) / 2 = 4.5,
      // but it still counts toward the 3 voters.
      assertTrue(page.contains("<TR><TD align=left>SSMVSE05002</TD><TD align=left>&nbsp; &nbsp;4.5"
          + "</TD><TD align=left> +5=1 +4=1 abstain = 1</TD><TD align=left>3</TD></TR>"));
      // 05003: (-5 - 4 - 4) / 3 = -4.33, shown as -4.3. Loading the page twice shows the same
      // figures, so nothing adds up between requests.
      assertTrue(page.contains("<TR><TD align=left>SSMVSE05003</TD><TD align=left>&nbsp; &nbsp;-4.3"));
    }
    for (String page : Site.atOnce(8, "admin", "pw1", n -> Site.get("reqsVoteScore.jsp"))) {
      assertTrue(page.contains("&nbsp; &nbsp;1.3</TD><TD align=left> +5=1 +4=1 -5=1</TD><TD align=left>3</TD>"));
    }
  }
}
