/*
 * Drives the site's e-mail pages through real HTTP requests against a GreenMail SMTP server
 * started for this class, then checks the rendered pages, the captured messages and the
 * send/sendto rows together. The class setup starts the mail server first, publishes its port as a
 * system property and only then starts the shared site. Before each test the seeded people are
 * reset, a fourth person is added and all mailboxes are emptied, so message counts start from
 * zero. Concurrent checks use Site.atOnce, where every thread keeps its own session.
 */
package org.apache.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class EmailTest {

  /**
   * Started once for the class and shared by every test; per-test isolation comes from purging its
   * mailboxes in rows().
   */
  static GreenMail mailServer;

  /**
   * Opening a ServerSocket on port 0 lets the OS choose a free port, which is read and released
   * before GreenMail binds it on the loopback address.
   */
  @BeforeClass
  public static void start() throws Exception {
    ServerSocket free = new ServerSocket(0);
    int smtpPort = free.getLocalPort();
    free.close();
    mailServer = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", "smtp"));
    mailServer.start();
    // The port goes into the JVM-wide system properties because the embedded site runs in this
    // same JVM. Site.start() returns at once if another class already started it.
    System.setProperty("mail.smtp.port", String.valueOf(smtpPort));
    Site.start();
  }

  @AfterClass
  public static void stop() {
    mailServer.stop();
  }

  /**
   * Nell has an empty last name and a 'member' row in Auth, so listings show her with two spaces
   * before her address. The purge keeps earlier tests' messages out of the counts below.
   */
  @Before
  public void rows() throws Exception {
    Site.people();
    Site.sql("INSERT INTO Who VALUES (4,NOW(),'nolast','pw4','Nell','','Delta Co','DEL','nell@mail.example')",
        "INSERT INTO Auth VALUES (4,NOW(),4,'member','_MVSE')");
    mailServer.purgeEmailFromAllMailboxes();
  }

  @Test
  public void listsParticipantsByOptionAndSort() throws Exception {
    Site.login("coord", "pw2", "MVS", "MVSE");
    // With option 7 and sort 3, Ada is listed before Cora and Nell is absent. Each checkbox value
    // is passcode:username:name representing company <email>, which reqsEmailSend.jsp later splits
    // on its colons.
    String page = Site.get("reqsEmail.jsp?o=7&s=3");
    assertTrue(page.indexOf("Ada Admin &lt;admin@mail.example&gt; of Acme Corp (ACM)")
        < page.indexOf("Cora Coord &lt;coord@mail.example&gt; of Beta Inc (BET)"));
    assertTrue(page.contains("value=\"pw2:coord:Cora Coord representing Beta Inc (BET) <coord@mail.example>\" checked>"));
    assertFalse(page.contains("Nell"));
    // Option 6 does list Nell, and sort 2 puts Beta before Delta.
    page = Site.get("reqsEmail.jsp?o=6&s=2");
    assertTrue(page.contains("Nell  &lt;nell@mail.example&gt; of Delta Co (DEL)"));
    assertTrue(page.indexOf("Beta Inc (BET)") < page.indexOf("Delta Co (DEL)"));
    assertFalse(page.contains("value=\"9\""));
    // Markup in a company name is escaped differently in two places: inside the checkbox value
    // only the quotes become &quot;, while in the visible text only the angle brackets become
    // entities.
    Site.sql("UPDATE Who SET CompanyName='<b>\"Beta\"</b>' WHERE WhoID=2");
    page = Site.get("reqsEmail.jsp?o=7&s=3");
    assertTrue(page.contains("representing <b>&quot;Beta&quot;</b> (BET) <coord@mail.example>\" checked>"));
    assertTrue(page.contains("Cora Coord &lt;coord@mail.example&gt; of &lt;b&gt;\"Beta\"&lt;/b&gt; (BET) <BR>"));
    // Eight threads each fetch the page ten times, giving 80 pages, and every one must still list
    // Ada.
    for (String each : Site.atOnce(8, "coord", "pw2", n -> Site.get("reqsEmail.jsp?o=7&s=3"))) {
      assertTrue(each.contains("Ada Admin &lt;admin@mail.example&gt; of Acme Corp (ACM)"));
    }

    // A plain member who asks for the page gets the login form instead.
    Site.login("member", "pw3", "MVS", "MVSE");
    assertTrue(Site.get("reqsEmail.jsp").contains("<TITLE>Login SHARE Requirements"));
  }

  @Test
  public void sendsToEachSelectedPersonAndRecordsIt() throws Exception {
    Site.login("admin", "pw1", "MVS", "MVSE");
    String list = Site.get("reqsEmail.jsp?o=7&s=3");
    // Matches are in page order. The first one (who0) is skipped, so coord is the second checkbox
    // value and member the third.
    Matcher who = Pattern.compile("name='who\\d' value=\"([^\"]*)\"").matcher(list);
    who.find();
    who.find();
    String coord = who.group(1);
    who.find();
    String member = who.group(1);
    // UID=yes makes the page append each recipient's user name and password, taken from the
    // value's first two fields, to the message body.
    String page = Site.post("reqsEmailSend.jsp", "from", "SHARE MVSE Requirements<admin@mail.example>",
        "subject", "Vote now", "message", "Please vote.", "UID", "yes", "who0", coord, "who1", member);
    assertTrue(page.contains("&nbsp; &nbsp; Mia Member representing Acme Corp (ACM) &lt;member@mail.example&gt;"));

    MimeMessage[] received = mailServer.getReceivedMessages();
    assertEquals(2, received.length);
    assertEquals("Vote now", received[0].getSubject());
    // The recipient's toString may carry a display name, so everything up to '<' and the closing
    // '>' are stripped before comparing.
    assertEquals("coord@mail.example", received[0].getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
    assertTrue(((String) received[1].getContent()).startsWith("Please vote. UserName: member password: pw3"));
    // One send row records the whole mailing, and each recipient adds its own sendto row, here 2.
    assertEquals("1", Site.value("SELECT COUNT(*) FROM send WHERE Subject='Vote now' AND UGPROJ='MVSE'"));
    assertEquals("2", Site.value("SELECT COUNT(*) FROM sendto JOIN send USING (SendID)"));

    // A who value without a colon cannot be split into fields. The page reports it and sends
    // nothing, so the count stays at 2.
    page = Site.post("reqsEmailSend.jsp", "subject", "Bad", "who0", "no colon here");
    assertTrue(page.contains("Malformed Input: no colon here"));
    assertEquals(2, mailServer.getReceivedMessages().length);

    // sends at once: each mails its own person and records them under its own send
    Site.atOnce(8, "admin", "pw1", n -> Site.post("reqsEmailSend.jsp", "subject", "At once " + n,
        "message", "Hi?", "UID", "yes", "who0", "pw" + n + ":u" + n + ":u" + n + "@mail.example"));
    // 8 threads times 10 posts add 80 messages to the earlier 2, giving 82.
    received = mailServer.getReceivedMessages();
    assertEquals(82, received.length);
    for (int i = 2; i < received.length; i++) {
      String to = received[i].getAllRecipients()[0].toString().substring(1, 2);
      assertEquals("At once " + to, received[i].getSubject());
      assertTrue(((String) received[i].getContent()).startsWith("Hi? UserName: u" + to + " password: pw" + to));
    }
    // SQL SUBSTRING is 1-based, so position 2 is the same digit. All 80 rows must be filed under
    // the send whose subject matches that digit.
    assertEquals("80", Site.value("SELECT COUNT(*) FROM sendto JOIN send USING (SendID)"
        + " WHERE Subject = CONCAT('At once ', SUBSTRING(SendTo, 2, 1))"));
  }

  @Test
  public void sentMailViewShowsSubjectsAndAddresses() throws Exception {
    // Two mailings belong to MVSE and one to MVSS; only the MVSE ones have sendto rows.
    Site.sql("INSERT INTO send VALUES (1,'2026-05-01 10:00','MVS','MVSE','','a@mail.example','Older','one'),"
            + "(2,'2026-06-01 10:00','MVS','MVSE','','a@mail.example','Newer','two'),"
            + "(3,'2026-07-01 10:00','MVS','MVSS','','a@mail.example','Other project','three')",
        "INSERT INTO sendto VALUES (1,'2026-05-01 10:00',1,'x@mail.example'),(2,'2026-06-01 10:00',2,'y@mail.example')");
    Site.login("coord", "pw2", "MVS", "MVSE");
    // Option 3 lists the newer recipient first, and the MVSS mailing never appears.
    String page = Site.get("reqsEmailRep.jsp?o=3&limit=5");
    assertTrue(page.indexOf("<TD>y@mail.example</TD>") < page.indexOf("<TD>x@mail.example</TD>"));
    assertFalse(page.contains("Other project"));
    // A limit of 1 keeps only the newest mailing.
    page = Site.get("reqsEmailRep.jsp?o=1&limit=1");
    assertTrue(page.contains("<TD>Newer</TD>") && !page.contains("Older"));
    // A non-numeric limit falls back to 10 in the form.
    assertTrue(Site.get("reqsEmailRep.jsp?o=2&limit=x").contains("value=10 name=\"limit\""));
    // 1 + n % 3 cycles the threads through options 1, 2 and 3, and every page must still show the
    // newer mailing.
    for (String each : Site.atOnce(8, "coord", "pw2", n -> Site.get("reqsEmailRep.jsp?o=" + (1 + n % 3)))) {
      assertTrue(each.contains("<TD>Newer</TD>"));
    }
  }

  @Test
  public void sqlPageRunsQueriesUpdatesAndRetrievesEarlierOnes() throws Exception {
    Site.login("admin", "pw1", "MVS", "MVSE");
    String page = Site.post("reqsSQLRep.jsp", "Query", "SELECT UserName,CompanyName FROM Who WHERE WhoID=3");
    assertTrue(page.contains("<td><a href=\"reqsUserUpdate.jsp?un=member\" target=_blank>member</a></td>"));
    // WhoID>2 matches member (3) and Nell (4), so 2 rows are reported as updated.
    page = Site.post("reqsSQLRep.jsp", "Query", "UPDATE Who SET CompanyName='Zeta' WHERE WhoID>2");
    assertTrue(page.contains("2 row(s) were updated by UPDATE command."));
    assertEquals("Zeta", Site.value("SELECT CompanyName FROM Who WHERE WhoID=3"));
    // A failing query is reported as an empty result instead of an error page.
    assertTrue(Site.post("reqsSQLRep.jsp", "Query", "SELECT * FROM NoSuchTable")
        .contains("Result set was empty"));
    // Each Retrieve post steps back one entry through earlier queries. The first shows the UPDATE,
    // with '>' escaped and CRLF before the textarea end; the next shows the first SELECT.
    page = Site.post("reqsSQLRep.jsp", "Retrieve", "x");
    assertTrue(page.contains("UPDATE Who SET CompanyName='Zeta' WHERE WhoID&gt;2\r\n</TEXTAREA>"));
    page = Site.post("reqsSQLRep.jsp", "Retrieve", "x");
    assertTrue(page.contains("SELECT UserName,CompanyName FROM Who WHERE WhoID=3\r\n</TEXTAREA>"));
    for (String each : Site.atOnce(8, "admin", "pw1", n -> Site.post("reqsSQLRep.jsp", "Query", "SELECT email FROM Who"))) {
      assertTrue(each.contains("<td>coord@mail.example</td>"));
    }

    // Only the administrator may use the SQL page; the coordinator is sent to the login form.
    Site.login("coord", "pw2", "MVS", "MVSE");
    assertTrue(Site.get("reqsSQLRep.jsp").contains("<TITLE>Login SHARE Requirements"));
  }
}
