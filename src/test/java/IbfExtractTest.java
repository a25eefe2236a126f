/*
 * Feeds IbfExtract catalog files and checks the files it writes: one per code in columns 1-10,
 * each record 128 characters long. Lines longer than 128 are split into further records, and short
 * ones are padded with spaces. It also checks the log for blank-code records and for the limit of
 * 40 code files, and that a run without a parameter only shows the usage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// IbfExtract writes into the working directory, which surefire sets to target/.
public class IbfExtractTest {

  /**
   * Appends c until the length is reached; s is never shortened.
   */
  static String pad(String s, int len, char c) {
    StringBuilder b = new StringBuilder(s);
    while (b.length() < len) b.append(c);
    return b.toString();
  }

  static List<String> read(String name) throws Exception {
    return Files.readAllLines(Paths.get(name));
  }

  @Test
  public void splitsACatalogIntoOneFilePerCode() throws Exception {
    // The line is 178 characters: the first 128 carry code XTLONG, and the last 50 begin with
    // XTREST and so form a record of their own.
    String longLine = pad("XTLONG    first", 128, 'a') + pad("XTREST    second", 50, 'b');
    Files.write(Paths.get("xtcatalog.txt"), Arrays.asList(
        pad("XTCODEA   one", 128, '.'),
        pad("RP5226    1234567WXYZ", 128, '.'),
        longLine,
        "XTCODEA   short",
        "          blank code",
        pad("XTCODEB   two", 128, '.'),
        "          blank last line"));

    new JsrSysout().setNoStop();   // no console pause at the 21st message
    new IbfExtract().run(new String[] {"xtcatalog.txt"});

    List<String> a = read("XTCODEA");
    assertEquals(2, a.size());
    assertEquals(pad("XTCODEA   short", 128, ' '), a.get(1));
    // For code RP5226 the file name adds columns 18-21 of its record, here WXYZ.
    assertEquals(1, read("RP5226.WXYZ").size());
    assertEquals(longLine.substring(0, 128), read("XTLONG").get(0));
    assertEquals(pad(longLine.substring(128), 128, ' '), read("XTREST").get(0));
    assertEquals(1, read("XTCODEB").size());
    String log = new String(Files.readAllBytes(Paths.get("logIbfExtract.txt")));
    // Record numbers count from 1, so the fifth and seventh input lines are the two blank codes.
    assertTrue(log.contains("IbfExtract--record # 5 has blank col 1-10"));
    assertTrue(log.contains("IbfExtract--record # 7 has blank col 1-10"));
    assertTrue(log.contains("IbfExtract--2 record code errors found!"));

    // no file is left for a 41st code: its record is reported and skipped, the others are kept
    List<String> many = new ArrayList<String>();
    for (int n = 0; n <= 40; n++) many.add("XTMANY" + n);
    Files.write(Paths.get("xtmany.txt"), many);
    new IbfExtract().run(new String[] {"xtmany.txt"});
    assertEquals(1, read("XTMANY39").size());
    assertFalse(new File("XTMANY40").exists());
    log = new String(Files.readAllBytes(Paths.get("logIbfExtract.txt")));
    assertTrue(log.contains("IbfExtract--record # 41 skipped, code XTMANY40 is over 40 codes"));
  }

  @Test
  public void withoutParameterOnlyTheUsageIsShown() {
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(console, true));
    try {
      new IbfExtract().run(new String[0]);
    } finally {
      System.setOut(old);
    }
    String[] lines = console.toString().split("\\R");
    assertEquals(3, lines.length);
    assertEquals("IbfExtract--usage: IbfExtract <catalog file>", lines[1]);
    assertEquals("IbfExtract--requires one parameters", lines[2]);
  }
}
