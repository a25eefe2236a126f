/*
 * Exercises JsrSQL against a reqs database found through JNDI. The nested Jndi factory answers
 * java:comp/env and jdbc/MySql with a DBCP BasicDataSource. The @Before step configures that pool,
 * installs the factory by system property and resets the Who table to the single row WhoID 3. The
 * tests then update, insert and delete Who rows and read column and table names.
 */
package com.velnofen.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.apache.jsp.Site;
import org.apache.tomcat.dbcp.dbcp.BasicDataSource;
import org.junit.Before;
import org.junit.Test;

/** JsrSQL's row editing calls, on the reqs database found through JNDI as in the site. */
public class JsrSQLTest {

  /** The JNDI of the test: java:comp/env, holding jdbc/MySql. */
  public static class Jndi implements InitialContextFactory, InvocationHandler {
    /**
     * Static, so every context the factory makes hands out the one pool that rows configures.
     */
    static BasicDataSource dataSource = new BasicDataSource();

    public Context getInitialContext(Hashtable<?, ?> environment) {
      return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] {Context.class}, this);
    }

    public Object invoke(Object context, Method method, Object[] args) {
      if (!method.getName().equals("lookup")) return null;
      // Any other name returns the context itself, so looking up java:comp/env and then jdbc/MySql
      // on the result reaches the data source.
      return "jdbc/MySql".equals(String.valueOf(args[0])) ? dataSource : context;
    }
  }

  @Before
  public void rows() throws Exception {
    Jndi.dataSource.setDriverClassName("com.mysql.jdbc.Driver");
    Jndi.dataSource.setUrl(Site.DB);
    Jndi.dataSource.setUsername("reqs");
    Jndi.dataSource.setPassword("reqs");
    // Makes each new InitialContext use Jndi, which JNDI instantiates by class name.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
    Site.sql("DELETE FROM Who",
        "INSERT INTO Who VALUES (3,'2020-01-01 00:00','member','pw3','Mia','Member','Acme Corp','ACM','member@mail.example')");
  }

  @Test
  public void updatesInsertsAndDeletesRows() throws Exception {
    JsrSQL sql = new JsrSQL("reqs");
    assertEquals(1, sql.setSelectForUpdate("Who WHERE WhoID=3"));
    assertTrue(sql.setNextRow());
    String[] row = sql.getRowValues().clone();
    assertTrue(sql.getString("LastUpdate").startsWith("2020-01-01 00:00"));
    sql.getColNames();
    // Index 6 is CompanyName, the seventh column of the INSERT above.
    row[6] = "Zeta Corp";
    assertEquals("**** 1 fields were changed.", sql.update(row));
    assertEquals("Zeta Corp", Site.value("SELECT CompanyName FROM Who WHERE WhoID=3"));
    assertTrue(!Site.value("SELECT LastUpdate FROM Who WHERE WhoID=3").startsWith("2020"));

    // This row has no counterpart in the table; update inserts it and reports all 9 values as
    // changed.
    String[] added = {"0", "*new*", "newbie", "pw9", "Nina", "New", "Gamma", "GAM", "nina@mail.example"};
    assertEquals("**** 9 fields were changed.", sql.update(added));
    assertEquals("GAM", Site.value("SELECT InstallationCode FROM Who WHERE UserName='newbie'"));
    sql.close();

    sql = new JsrSQL("reqs");
    sql.setSelectForUpdate("Who WHERE UserName='newbie'");
    sql.setNextRow();
    assertEquals("**** row deleted!!!", sql.delete(sql.getRowValues()));
    // Only the row with WhoID 3 is left.
    assertEquals("1", Site.value("SELECT COUNT(*) FROM Who"));
    sql.close();
  }

  @Test
  public void describesFieldsAndTables() throws Exception {
    JsrSQL sql = new JsrSQL("reqs");
    assertEquals(9, sql.getFields("Who"));
    assertEquals("UserName", sql.getNames()[2]);
    assertArrayEquals(new String[] {"Auth", "Discuss", "Text", "Vote", "Who", "Send", "Sendto"},
        sql.getTables("reqs"));
    sql.close();
  }
}
