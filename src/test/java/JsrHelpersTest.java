/*
 * Tests the shared helpers one by one. These cover JsrSortByKey with several keys and in EBCDIC
 * order, and JsrUtil's padding, replacing and number parsing in both packages. They also cover
 * moving JsrSysout's log and JsrLineOut's file, JsrLineIn's line counts, and JsrSysout's console
 * pause driven by typed input.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class JsrHelpersTest {

  JsrUtil u = new JsrUtil();

  @Test
  public void sortsOnSeveralKeysAscendingAndDescending() {
    String[] recs = {"b2x", "a1y", "b1z", "a2w"};
    // column 1 ascending, then column 2 descending
    new JsrSortByKey().sort(recs, new int[] {4, 1, 1, 0, 2, 1, 1});
    // The a records come first, and between them a2w leads because column 2 descends.
    assertArrayEquals(new String[] {"a2w", "a1y", "b2x", "b1z"}, recs);
  }

  @Test
  public void ebcdicSortsDigitsAfterLetters() {
    String[] recs = {"1a", "Ba", "a1", "ab"};
    JsrSortByKey sorter = new JsrSortByKey();
    sorter.setEbcdic(true);
    sorter.sort(recs, new int[] {4, 1, 2, 0});
    // In EBCDIC, lower-case letters come before upper-case ones and digits after both, so "1a"
    // ends up last.
    assertArrayEquals(new String[] {"ab", "a1", "Ba", "1a"}, recs);
  }

  @Test
  public void padsWithCommasAndDecimals() {
    assertEquals(" 1,234,567", u.padLeft(1234567, 10));
    assertEquals("  1,234.56", u.padLeft(123456, 10, 2));
    // A value under one unit prints with no zero before the point.
    assertEquals("   .05", u.padLeft(5, 6, 2));
    // a sign is no digit
    assertEquals("  -123,456", u.padLeft(-123456, 10));
    assertEquals("  -123", u.padLeft(-123L, 6));
    assertEquals("  -.05", u.padLeft(-5, 6, 2));
    assertEquals(" -1,234.56", u.padLeft(-123456L, 10, 2));
    com.velnofen.web.JsrUtil web = new com.velnofen.web.JsrUtil();
    assertEquals("  -123,456", web.padLeft(-123456, 10));
    assertEquals("  -123", web.padLeft(-123L, 6));
    assertEquals("  -.05", web.padLeft(-5, 6, 2));
    assertEquals(" -1,234.56", web.padLeft(-123456L, 10, 2));
    // A string longer than the width keeps its rightmost characters, as padZero does when it turns
    // 1234 into "34".
    assertEquals("345", u.padLeft("12345", 3));
    assertEquals("ab   ", u.padRight("ab", 5));
    assertEquals(60, u.padRight("ab", 60).length());
    assertEquals("007", u.padZero(7, 3));
    assertEquals("34", u.padZero(1234, 2));
  }

  @Test
  public void replacesAllOccurrences() {
    assertEquals("a<br>b<br>", u.replaceAll("a\nb\n", "\n", "<br>"));
    assertEquals("a y= b", u.replaceAll("a x=12 b", "x=", "y="));
    assertEquals("*delete*", u.replaceAll("abc", "b", "*delete*"));
    // Text that is not a whole number gives Integer.MIN_VALUE.
    assertEquals(Integer.MIN_VALUE, u.getInt("12a"));
  }

  @Test
  public void logMovesToAnotherFile() throws Exception {
    JsrSysout sysout = new JsrSysout();
    sysout.syslog("syslog1.txt");
    sysout.setNoStop();
    sysout.display("first");
    sysout.syslog("syslog2.txt");
    sysout.display("second");
    assertEquals(Arrays.asList("first"), Files.readAllLines(Paths.get("syslog1.txt")));
    assertEquals(Arrays.asList("second"), Files.readAllLines(Paths.get("syslog2.txt")));
    com.velnofen.web.JsrLineOut web = new com.velnofen.web.JsrLineOut("NoLog");
    web.setFlush(true);
    web.setName("weblog1.txt");
    web.setLine("first");
    web.setName("weblog2.txt");
    // The switch to weblog2 leaves weblog1 complete with its one line.
    assertEquals(Arrays.asList("first"), Files.readAllLines(Paths.get("weblog1.txt")));
  }

  @Test
  public void readsLinesUntilEndOfFile() throws Exception {
    Files.write(Paths.get("lineintest.txt"), Arrays.asList("one", "two"));
    JsrLineIn in = new JsrLineIn();
    in.setName("lineintest.txt");
    assertEquals(1, in.getNext());
    assertEquals("one", in.getLine());
    assertEquals(2, in.getNext());
    // After the last line, getNext returns a negative value instead of a count.
    assertTrue(in.getNext() < 0);
    JsrLineIn missing = new JsrLineIn();
    missing.setName("no-such-file.txt");
    // The failed open sets the count to -1, which getNext returns at once.
    assertTrue(missing.getNext() < 0);
  }

  /** The console while 60 messages are shown and typed is the keyboard. */
  String consoleOf(String typed) {
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    PrintStream oldOut = System.out;
    InputStream oldIn = System.in;
    System.setOut(new PrintStream(console, true));
    System.setIn(new ByteArrayInputStream(typed.getBytes()));
    // Both fields are static, so they are reset here to make the pause count start from this call.
    JsrSysout.nLines = 0;
    JsrSysout.qBig = ' ';
    try {
      JsrSysout sysout = new JsrSysout();
      for (int n = 1; n <= 60; n++) sysout.display("line " + n);
    } finally {
      System.setOut(oldOut);
      System.setIn(oldIn);
    }
    return console.toString();
  }

  @Test
  public void quitAtThePauseStopsTheMessages() {
    String shown = consoleOf("q\n");
    assertTrue(shown.contains("line 22\n") && shown.contains("Waiting for input"));
    assertTrue(!shown.contains("line 23"));
    // Enter alone goes on to the next pause
    shown = consoleOf("\nq\n");
    assertTrue(shown.contains("line 43\n") && !shown.contains("line 44"));
  }
}
