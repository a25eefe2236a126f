/*
 * Calls each course class's main by reflection with an empty argument array while standard output
 * is captured. It returns either what was printed or the message of what main threw.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

// The course pieces run as `java -cp target/classes X.X`; their main methods do what their code holds.
public class CoursePiecesTest {

  static String run(String name) throws Exception {
    Method main = Class.forName(name).getMethod("main", String[].class);
    // The classes are not public, so their public main cannot be invoked from another package
    // without this.
    main.setAccessible(true);
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(console, true));
    try {
      // The cast passes the empty array as main's single argument instead of as the varargs list.
      main.invoke(null, (Object) new String[0]);
      return console.toString();
    } catch (InvocationTargetException e) {
      return "thrown: " + e.getCause().getMessage();
    } finally {
      System.setOut(old);
    }
  }

  @Test
  public void mainsBehaveAsWritten() throws Exception {
    assertEquals("", run("CommandLine.CommandLine"));
    assertTrue(run("PassByValue.PassByValue").startsWith("Before: x=5 p1=java.awt.Point[x=5,y=5]"));
    assertTrue(run("Marathon.Marathon").contains("kilometers cannot be resolved"));
    assertTrue(run("Polynomial.Polynomial").contains("polynomialAtX"));
    Class.forName("WelvaNex.WelvaNex");
  }
}
