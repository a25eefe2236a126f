/*
 * Drives a fixed-width, paged print report from an extract file that holds one record per line,
 * and leaves the layout to a subclass through six hooks. run calls these hooks in a set order.
 * setReportName comes before the log is opened, setCC once ccAll is known, and setSortKeys before
 * sorting. setTl2 and setHdr1 come before any line is printed, and setDetail is called once per
 * sorted record. Detail lines reach the file through out133, which uses lineNum and pageNum to
 * start each page with its three title lines.
 */
import java.util.Calendar;
import java.util.Vector;

//123456789012345678901234567890123456789012345678901234567890123456789012345678
//     1         2         3         4         5         6         7         8
abstract class IbfReport {

  static final String COPYRIGHT=
    "Copyright 2000, Sample Works.  See: www.sampleworks.example/copyright.";

  static final int MAXLINES   = 60;              // print lines on a page
  static final int PRTLEN     = 133;             // carriage control + 132

  JsrSysout    sysout = new JsrSysout();
  JsrUtil      u      = new JsrUtil();
  JsrLineIn    input  = new JsrLineIn();
  JsrLineOut   output = new JsrLineOut();
  JsrSortByKey sorter = new JsrSortByKey();

  String   reportName = "";
  /**
   * Allocated by setSortKeys; run then overwrites slot 0 with the record count, so the subclass
   * must leave that slot for it.
   */
  int[]    keys;
  String   ccAll      = "";                      // branch (2) + month (2)
  String   ccBrch     = "";
  String   ccMonth    = "";
  String   tl2        = "";
  String   hdr1       = "";
  String   division   = "";
  String[] mmName     = {"JANUARY","FEBRUARY","MARCH","APRIL","MAY","JUNE",
    "JULY","AUGUST","SEPTEMBER","OCTOBER","NOVEMBER","DECEMBER"};
  int      intMonth   =  0;
  int      intYear    =  0;
  String[] inputLine;
  /**
   * setDetail takes no argument, so this field, stepped by run's loop, is what tells it which
   * entry of inputLine it is on.
   */
  int      i          =  0;
  int      lineNum    = MAXLINES;                // a full page starts page 1
  int      pageNum    =  0;

  abstract void setReportName();
  abstract void setSortKeys();
  abstract void setCC();
  abstract void setTl2();
  abstract void setHdr1();
  abstract void setDetail();

  public void run(String[] parm) {
    Vector records = new Vector();

    setReportName();
    // The log name is built from reportName, which is why setReportName has to run before this
    // line.
    sysout.syslog("log"+reportName+".txt");
    sysout.display(reportName+"--"+COPYRIGHT);

    // check and process command parameters
    sysout.display(reportName+"--usage: "+reportName+
      " <extract file> <branch+month> [<division>]");
    if(parm.length < 2){    //Error-Wrong number of parameters
      sysout.display(reportName+"--requires two parameters");
      return;
      }
    ccAll = parm[1];
    if(parm.length > 2) division = parm[2];
    setCC();
    // JsrUtil.getInt gives Integer.MIN_VALUE for text such as "12a" that is not a whole number.
    intMonth = u.getInt(ccMonth);
    intYear  = Calendar.getInstance().get(Calendar.YEAR);

    sysout.display(reportName+"--Begin Report: " + u.getDateTime());
    // getNext returns -1 at end of file or after a failed open, so a missing extract yields zero
    // records rather than an error.
    input.setName(parm[0]);
    while(input.getNext() >= 0) records.addElement(input.getLine());
    inputLine = new String[records.size()];
    records.copyInto(inputLine);

    // JsrSortByKey takes the record count in slot 0
    setSortKeys();
    keys[0] = inputLine.length;
    sorter.sort(inputLine,keys);

    output.setName(reportName+".txt");
    setTl2();
    setHdr1();
    for(i=0;i<inputLine.length;i++) setDetail();
    output.close();

    sysout.display(reportName+"--"+inputLine.length+" records, "+pageNum+
      " pages");
    sysout.display(reportName+"--End Report: " + u.getDateTime());
  }

  // Writes one print line; column 1 is its carriage control.
  void out133(String printLine) {
    if(lineNum >= MAXLINES) {                    // new page: titles first
      pageNum++;
      output.setLine(u.padRight("1",PRTLEN));
      output.setLine(u.padRight(tl2+pageNum,PRTLEN));
      output.setLine(u.padRight(hdr1,PRTLEN));
      // The three title lines count toward the 60, which leaves 57 detail lines a page; 63 records
      // print as pages of 57 and 6.
      lineNum = 3;
      }
    output.setLine(u.padRight(printLine,PRTLEN));
    lineNum++;
  }

  // A digit field in cents, "0012345", prints as "    123.45".
  String picNum(String digits) {
    return u.padLeft(u.getInt(digits),10,2);
  }
}

/* end of IbfReport.java */
