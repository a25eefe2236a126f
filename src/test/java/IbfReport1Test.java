/*
 * Writes a 63-record extract and runs IbfReport1 with branch and month 0103 and division EAST. It
 * then checks the printed file's titles, sort order, money fields and second page. A second test
 * checks that a single parameter writes no report.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

// IbfReport1 writes IbfReport1.txt into the working directory, which surefire sets to target/.
public class IbfReport1Test {

  // An extract record: item 18-23, description 24-54, list price 78-84, class 95.
  static String record(String item, String desc, String price, String cl) {
    // ITEM padded to 17 puts the item at column 18, and the 23-character literal fills columns
    // 55-77, so the price starts at 78.
    String r = IbfExtractTest.pad("ITEM", 17, ' ') + item + IbfExtractTest.pad(desc, 31, ' ')
        + "12345-6789-01 EA       " + price + "VENDOR1234" + cl + "PROD00000001";
    return IbfExtractTest.pad(r, 128, ' ');
  }

  @Test
  public void printsTheSortedRecordsOnTitledPages() throws Exception {
    List<String> in = new ArrayList<String>();
    in.add(record("001002", "WIDGET", "0012345", "B"));
    in.add(record("003004", "ZEBRA", "0000099", "A"));
    in.add(record("005006", "APPLE", "1234567", "A"));
    for (int n = 0; n < 60; n++) in.add(record("900" + (100 + n), "ZZ FILLER", "0000100", "C"));
    Files.write(Paths.get("rptextract.txt"), in);

    new IbfReport1().run(new String[] {"rptextract.txt", "0103", "EAST"});

    List<String> out = Files.readAllLines(Paths.get("IbfReport1.txt"));
    // IbfReport takes the year from the clock at run time, so the test does the same.
    String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2);
    assertEquals(133, out.get(1).length());
    assertTrue(out.get(1).startsWith("0    EAST "));
    assertTrue(out.get(1).contains("CATALOGMARCH " + year + " Report1 PAGE 1 "));
    assertTrue(out.get(2).startsWith("      Item    Description"));
    assertTrue(out.get(3).startsWith("      005-006 APPLE "));
    assertTrue(out.get(3).contains(" 12,345.67 A  VENDOR1234 PROD00000001"));
    assertTrue(out.get(4).contains("003-004 ZEBRA") && out.get(4).contains("        .99 A"));
    assertTrue(out.get(5).contains("001-002 WIDGET") && out.get(5).contains("    123.45 B"));
    // 63 detail lines plus three title lines on each of two pages.
    assertEquals(63 + 2 * 3, out.size());
    // Page 1 fills indexes 0-59 (3 titles, 57 details); index 60 is the new-page line and 61 the
    // second title.
    assertTrue(out.get(61).contains(" PAGE 2 "));
  }

  @Test
  public void withoutControlNoReportIsWritten() {
    new File("IbfReport1.txt").delete();
    new IbfReport1().run(new String[] {"rptextract.txt"});
    assertFalse(new File("IbfReport1.txt").exists());
  }
}
