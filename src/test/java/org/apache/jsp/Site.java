/*
 * Runs the web application inside the test JVM on an embedded Tomcat and gives tests a small HTTP
 * client plus direct JDBC access to the same database. start() builds a throwaway Catalina base,
 * registers the JSP servlet, loads the app's own context.xml and binds a free loopback port. The
 * default CookieHandler is installed after that and forwards to a per-thread CookieManager, so
 * each thread is its own browser and login() always starts a fresh session. atOnce() runs many
 * logged-in threads against the pages at once, while sql(), value() and people() seed and inspect
 * rows directly.
 */
package org.apache.jsp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.startup.Embedded;

/**
 * The site in-process for the tests: Tomcat 6 on a free port serving src/main/webapp with its
 * context.xml, on the reqs database that db/start-mariadb.sh made; requests keep the session.
 */
public class Site {

  /**
   * Direct JDBC connection for seeding and checks; the site itself reaches the database through
   * its context.xml.
   */
  public static final String DB = "jdbc:mysql://127.0.0.1:3306/reqs?useSSL=false&characterEncoding=UTF-8";
  /**
   * Written as conf/web.xml of the scratch base so the embedded server has Jasper's JspServlet,
   * loaded at startup, to compile and serve the pages.
   */
  static final String DEFAULT_WEB_XML = "<web-app xmlns='http://java.sun.com/xml/ns/javaee' version='2.5'>"
      + "<servlet><servlet-name>jsp</servlet-name>"
      + "<servlet-class>org.apache.jasper.servlet.JspServlet</servlet-class>"
      + "<load-on-startup>3</load-on-startup></servlet></web-app>";

  /**
   * Chosen in start() and used by request() to build every URL, so start() must run before any
   * request.
   */
  static int port;
  static Embedded tomcat;
  /** Each thread's browser: its own cookies, so its own session. */
  static final ThreadLocal<CookieManager> browser = ThreadLocal.withInitial(CookieManager::new);

  /**
   * Synchronized and guarded by the null check, so several test classes in one JVM share a single
   * server. Later calls return without restarting it.
   */
  static synchronized void start() throws Exception {
    if (tomcat != null) return;
    File base = new File("tomcat-test").getAbsoluteFile();
    new File(base, "conf").mkdirs();
    new File(base, "webapps").mkdirs();
    Files.write(new File(base, "conf/web.xml").toPath(), DEFAULT_WEB_XML.getBytes("UTF-8"));
    // The webapp path is resolved from the basedir property, falling back to the parent directory
    // when it is absent.
    File webapp = new File(System.getProperty("basedir", ".."), "src/main/webapp").getCanonicalFile();
    ServerSocket free = new ServerSocket(0);
    port = free.getLocalPort();
    free.close();

    tomcat = new Embedded();
    tomcat.setCatalinaHome(base.getPath());
    tomcat.setCatalinaBase(base.getPath());
    // Naming is turned on so the JNDI resources declared in context.xml, such as the jdbc/MySql
    // connection the status log reports, can be looked up by the pages.
    tomcat.setUseNaming(true);
    Engine engine = tomcat.createEngine();
    engine.setName("site");
    engine.setDefaultHost("localhost");
    Host host = tomcat.createHost("localhost", new File(base, "webapps").getPath());
    engine.addChild(host);
    // The empty path makes this the root context, so pages are reached as /index.jsp. Because the
    // context is built in code, its context.xml has to be pointed to explicitly.
    Context context = tomcat.createContext("", webapp.getPath());
    ((StandardContext) context).setConfigFile(new File(webapp, "META-INF/context.xml").getPath());
    host.addChild(context);
    tomcat.addEngine(engine);
    tomcat.addConnector(tomcat.createConnector("127.0.0.1", port, false));
    tomcat.start();
    // HttpURLConnection consults the JVM-wide default handler, and delegating each call to the
    // calling thread's CookieManager keeps the session cookies of concurrent threads apart.
    CookieHandler.setDefault(new CookieHandler() {
      public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws java.io.IOException {
        return browser.get().get(uri, headers);
      }

      public void put(URI uri, Map<String, List<String>> headers) throws java.io.IOException {
        browser.get().put(uri, headers);
      }
    });
  }

  /** A new browser: no session cookie yet. */
  static void newSession() {
    // Replaces only the current thread's cookie jar; other threads keep their sessions.
    browser.set(new CookieManager());
  }

  /** GET with a query string, or POST of name/value pairs. */
  static String get(String pathAndQuery) throws Exception {
    return request(pathAndQuery, null);
  }

  /**
   * Arguments alternate name, value, so an odd count reads past the end of the array. Even with no
   * pairs the body is non-null, so the request is still a POST.
   */
  static String post(String path, String... namesAndValues) throws Exception {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      if (body.length() > 0) body.append('&');
      body.append(URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=')
          .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
    }
    return request(path, body.toString());
  }

  /**
   * A null body means GET. Any body, even an empty one, turns on output, which makes the
   * connection POST.
   */
  static String request(String path, String body) throws Exception {
    HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path)
        .openConnection();
    if (body != null) {
      http.setDoOutput(true);
      OutputStream out = http.getOutputStream();
      out.write(body.getBytes("UTF-8"));
      out.close();
    }
    // Status 400 and above is read from the error stream so error pages come back as text instead
    // of throwing.
    InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
    ByteArrayOutputStream page = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    // read returns -1 at end of stream, which ends the loop; the bytes are decoded as UTF-8 at the
    // end.
    for (int n; (n = in.read(buffer)) > 0; ) page.write(buffer, 0, n);
    in.close();
    return page.toString("UTF-8");
  }

  /** One request of a thread; n numbers the thread. */
  interface Request {
    String send(int n) throws Exception;
  }

  /** Threads at once, each logged in as userName, send the request ten times; all the pages. */
  static List<String> atOnce(int threads, final String userName, final String passcode, final Request request)
      throws Exception {
    // Each pool thread keeps its own ThreadLocal cookie jar, and login() replaces it, so every
    // task has a fresh session.
    ExecutorService pool = Executors.newFixedThreadPool(threads);
    List<Future<List<String>>> sent = new ArrayList<Future<List<String>>>();
    for (int i = 0; i < threads; i++) {
      final int n = i;
      sent.add(pool.submit(() -> {
        login(userName, passcode, "MVS", "MVSE");
        List<String> pages = new ArrayList<String>();
        // The same n is passed on all ten sends of a thread, so a request can tag its data with
        // the thread number.
        for (int k = 0; k < 10; k++) pages.add(request.send(n));
        return pages;
      }));
    }
    List<String> pages = new ArrayList<String>();
    // Pages are gathered in thread order, for example 8 threads give 80 pages. Future.get rethrows
    // a task's failure wrapped in ExecutionException, which fails the calling test.
    for (Future<List<String>> each : sent) pages.addAll(each.get());
    pool.shutdown();
    return pages;
  }

  /**
   * Returns the page index.jsp answers with. SubProject is always sent empty.
   */
  static String login(String userName, String passcode, String group, String project) throws Exception {
    newSession();
    return post("index.jsp", "UserName", userName, "Passcode", passcode, "Group", group,
        "Project", project, "SubProject", "");
  }

  static Connection db() throws Exception {
    return DriverManager.getConnection(DB, "reqs", "reqs");
  }

  /**
   * Statements run in order on one connection, which is closed even when one fails; statements
   * after a failing one are not run.
   */
  public static void sql(String... statements) throws Exception {
    Connection conn = db();
    try {
      Statement stmt = conn.createStatement();
      for (String s : statements) stmt.execute(s);
    } finally {
      conn.close();
    }
  }

  /** The first column of the first row, or null. */
  public static String value(String query) throws Exception {
    Connection conn = db();
    try {
      ResultSet rs = conn.createStatement().executeQuery(query);
      return rs.next() ? rs.getString(1) : null;
    } finally {
      conn.close();
    }
  }

  /**
   * Group MVS, project MVSE: an administrator and a member of installation ACM, a coordinator of
   * BET; two requirements open for voting, one for discussion, one of project MVSS.
   */
  static void people() throws Exception {
    // Every table the pages touch is emptied first, so vote, send and sendto counts start from
    // zero. The newline in the first description is what the vote page turns into <br>.
    sql("DELETE FROM Who", "DELETE FROM Auth", "DELETE FROM Text", "DELETE FROM Vote",
        "DELETE FROM Discuss", "DELETE FROM send", "DELETE FROM sendto",
        "INSERT INTO Who VALUES (1,NOW(),'admin','pw1','Ada','Admin','Acme Corp','ACM','admin@mail.example'),"
            + "(2,NOW(),'coord','pw2','Cora','Coord','Beta Inc','BET','coord@mail.example'),"
            + "(3,NOW(),'member','pw3','Mia','Member','Acme Corp','ACM','member@mail.example')",
        "INSERT INTO Auth VALUES (1,NOW(),1,'administrator','_MVS_MVSE'),"
            + "(2,NOW(),2,'coordinator','_MVSE'),(3,NOW(),3,'member','_MVSE')",
        "INSERT INTO Text (ReqID,UGREQNO,UGGROUP,UGPROJ,STATUS,Title,DESCRIPT) VALUES "
            + "(1,'SSMVSE05001','MVS','MVSE','Open for Voting','First one','Line one\nline two'),"
            + "(2,'SSMVSE05002','MVS','MVSE','Open for Voting','Second one',''),"
            + "(3,'SSMVSE05003','MVS','MVSE','Open for Discussion','Third one',''),"
            + "(4,'SSMVSS05001','MVS','MVSS','Open for Voting','Other project','')",
        "INSERT INTO Discuss VALUES (1,'2026-01-02 03:04:00',3)");
  }
}
