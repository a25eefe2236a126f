//123456789012345678901234567890123456789012345678901234567890123456789012345678
//     1         2         3         4         5         6         7         8
class IbfExtract {

  static final String COPYRIGHT=
    "Copyright 2000, Sample Works.  See: www.sampleworks.example/copyright.";

  JsrSysout sysout = new JsrSysout();

  JsrUtil   u       = new JsrUtil();
  String    inputLine         = " ";
  String    nextLine          = "";
  JsrLineIn input             = new JsrLineIn();
  static final int MAXOUT     = 40;
  static final int RECLEN     = 128;
  JsrLineOut[]
    output = new JsrLineOut[MAXOUT];
  String[] outName = new String[MAXOUT];
  int      line100 =  0;
  int      recNum  =  0;
  int      lineNum =  0;
  int      i       =  0;
  int      iMax    =  0;
  int      blankError=0;
  String   fileName = "";

  public static void main(String[] argv) {
    IbfExtract IbfExtract = new IbfExtract();
   	IbfExtract.run(argv);
  }

  public void run(String[] parm) {

    // The log is set up first so every later message, usage line included, also goes to
    // logIbfExtract.txt.
    sysout.syslog("logIbfExtract.txt");
    sysout.display("IbfExtract--" + COPYRIGHT);

    // check and process command parameters
    sysout.display("IbfExtract--usage: IbfExtract <catalog file>");
    if(parm.length < 1){    //Error-Wrong number of parameters
      sysout.display("IbfExtract--requires one parameters");
      return;
      }

    for (i=0;i<MAXOUT;i++)outName[i]="";
    sysout.display("IbfExtract--Begin Extract: " + u.getDateTime());
    input.setName(parm[0]);
    recNum = input.getNext();
    nextLine = input.getLine();
    while( recNum >= 0 ){                        //Main processing loop
      // Every record is exactly RECLEN (128) chars. A longer line is cut into 128-char pieces
      // without reading ahead, and a shorter one is blank-padded. A 300-char line gives 128, 128,
      // then 44 padded to 128.
      lineNum = recNum;                          // the line this record comes from
      if (nextLine.length() == RECLEN) {
        inputLine= nextLine;
        recNum = input.getNext();
        nextLine = input.getLine();
      } else if (nextLine.length() > RECLEN ) {
        inputLine= nextLine.substring(0,RECLEN);
        nextLine= nextLine.substring(RECLEN);
      } else if(nextLine.length() < RECLEN ) {
        inputLine= u.padRight(nextLine,RECLEN);
        recNum = input.getNext();
        nextLine = input.getLine();
      }

      // Columns 1-10, trimmed, name the output file. RP5226 records also append columns 18-21, as
      // RP5226.xxxx.
      fileName = inputLine.substring(0,10).trim();
      if (fileName.equals("RP5226")) {
        fileName = fileName+"."+inputLine.substring(17,21);
      }
      // Records with a blank code are counted and skipped, and only the first five are reported.
      if (fileName.length() == 0) {
        blankError++;
        if(blankError <=5) sysout.display("IbfExtract--record # "+lineNum+
          " has blank col 1-10 (record code), lrecl=" +inputLine.length());
        continue;
      }
      // Each distinct code gets its own JsrLineOut, because one writer switching names would close
      // and reopen, and so truncate, its file. At most MAXOUT (40) codes fit; records of further
      // codes are reported and skipped.
      for(i=0;i<iMax&&!fileName.equals(outName[i]);i++) ; //  ;ends "for" loop
      if (i == MAXOUT) {                         // no room for a new code
        sysout.display("IbfExtract--record # "+lineNum+" skipped, code "+fileName+
          " is over "+MAXOUT+" codes");
        continue;
      }
      if (i == iMax) {
        iMax++;
        output[i]=new JsrLineOut();
        outName[i]=fileName;
        output[i].setName(fileName);
        sysout.display("*"+fileName+"["+i+"]");
        }
      line100++;
      if(line100 == 100) {
        line100=0;
        sysout.speedometer("Copying record: " + recNum);
        }
      output[i].setLine(inputLine);

      }                                          // End of Main Processing Loop

    for(i=0;i<iMax;i++) {
      output[i].close();
      }
    if (blankError > 0) {
      sysout.display("IbfExtract--"+blankError+" record code errors found!");
    }

    sysout.display("IbfExtract--End Extract: " + u.getDateTime());

  }
}

/* end of IbfExtract.java */
