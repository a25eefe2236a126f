/*
 * Checks login, the project summary page, logout and the status log through the running site. The
 * server and the seeded people are set up once for the class, because none of these tests change
 * rows. Each login starts a new session, so a refused login leaves the thread logged out.
 */
package org.apache.jsp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SiteTest {

  @BeforeClass
  public static void start() throws Exception {
    // Rows are seeded once here instead of before each test, because these tests only read them.
    Site.start();
    Site.people();
  }

  @Test
  public void loginLeadsToTheActionsOfTheProject() throws Exception {
    String page = Site.login("admin", "pw1", "MVS", "MVSE");
    assertTrue(page.contains("Ada Admin of Acme Corp (ACM)"));
    // The counts come from the seeded Text rows of MVSE: two open for voting and one for
    // discussion, with the MVSS requirement left out.
    assertTrue(page.contains("has 2 requirements open for voting."));
    assertTrue(page.contains("has 1 requirements open for discussion."));
    assertTrue(page.contains("Last item was posted at: 2026-01-02 03:04:00"));
    assertTrue(page.contains("value='SQL Query/Update'"));
    assertTrue(page.contains("value='Show Action Log'"));

    page = Site.login("member", "pw3", "MVS", "MVSE");
    assertTrue(page.contains("Mia Member"));
    assertFalse(page.contains("Following options available only to coordinators"));
    // With an empty project the administrator is still admitted, while the member below is
    // refused; only the administrator's Auth scope names the group itself.
    assertTrue(Site.login("admin", "pw1", "MVS", "").contains("Ada Admin of Acme Corp (ACM)"));
    for (String each : Site.atOnce(8, "coord", "pw2", n -> Site.get("reqsWhat.jsp"))) {
      assertTrue(each.contains("has 2 requirements open for voting.") && each.contains("has 1 requirements open"));
    }
  }

  @Test
  public void loginIsRefusedWithoutTheRightValues() throws Exception {
    // Both a wrong passcode and an unknown project are refused.
    assertTrue(Site.login("admin", "wrong", "MVS", "MVSE").contains("Login refused"));
    assertTrue(Site.login("admin", "pw1", "MVS", "MVSX").contains("Login refused"));
    // VSE occurs inside the administrator's scope string '_MVS_MVSE', yet it is refused.
    assertTrue(Site.login("admin", "pw1", "MVS", "VSE").contains("Login refused"));
    assertTrue(Site.login("member", "pw3", "MVS", "").contains("Login refused"));
    // An empty group, or a quote in the project, returns the login form again instead of a
    // refusal.
    assertTrue(Site.login("admin", "pw1", "", "MVSE").contains("Please enter UserName"));
    assertTrue(Site.login("admin", "pw1", "MVS", "MV'SE").contains("Please enter UserName"));
    // The last login was not accepted, so the session has no user and the page forwards to the
    // login form.
    assertTrue(Site.get("reqsWhat.jsp").contains("<TITLE>Login SHARE Requirements"));
  }

  @Test
  public void pagesForwardToTheLoginWithoutOne() throws Exception {
    // A fresh cookie jar has no session, so the root, a project page and the log all forward to
    // the login form.
    Site.newSession();
    assertTrue(Site.get("").contains("<TITLE>Login SHARE Requirements"));
    assertTrue(Site.get("reqsWhat.jsp").contains("<TITLE>Login SHARE Requirements"));
    assertTrue(Site.get("getLog.jsp").contains("<TITLE>Login SHARE Requirements"));
  }

  @Test
  public void logoutEndsTheSession() throws Exception {
    Site.login("coord", "pw2", "MVS", "MVSE");
    assertTrue(Site.get("reqsWhat.jsp").contains("Cora Coord"));
    assertTrue(Site.get("reqsLogout.jsp").contains("<TITLE>Login SHARE Requirements"));
    assertTrue(Site.get("reqsWhat.jsp").contains("<TITLE>Login SHARE Requirements"));
  }

  @Test
  public void statusLogShowsWhatJsrSQLLogged() throws Exception {
    Site.login("coord", "pw2", "MVS", "MVSE");
    String log = Site.get("getLog.jsp");
    // The log page shows messages and query text written by the database layer during the
    // coordinator's login.
    assertTrue(log.contains("USE reqs: connection to jdbc/MySql established.<BR>"));
    assertTrue(log.contains("STATUS = 'Open for Voting'"));
  }
}
