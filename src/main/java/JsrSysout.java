/*
 * Prints console messages with paging and an optional log file. display counts screen lines in the
 * static nLines, shared by every instance, and past MAXSCREEN lets getQ print and wait for a key:
 * q silences this instance, Q silences all, R stops further pauses. Once syslog names a file, each
 * displayed line is also written to the shared, flushed log.
 */
import java.io.IOException;

//123456789012345678901234567890123456789012345678901234567890123456789012345678
//     1         2         3         4         5         6         7         8
public class JsrSysout {

  static final String COPYRIGHT=
    "Copyright 1998-2000, Sample Works.  See: www.sampleworks.example/copyright.";

  static final int MAXLINELEN=80;
  static final int MAXSCREEN =21;   // 1 more than actual number for Q to work

  static int      qBig=' ';
  int             qChar=' ';
  static int      nLines=0;
  static String   syslogFileName="";
  static JsrLineOut syslogFile=new JsrLineOut("NoLog");

  JsrUtil u      = new JsrUtil();

  public void display(String displayString){
    if (qChar=='q' || qBig=='Q')return;
    // One 80-column screen line per started 80 characters: 0 to 79 characters count 1, 80 count 2.
    nLines+=(displayString.length()+MAXLINELEN)/MAXLINELEN;
    if( nLines > MAXSCREEN )getQ(displayString);
    else System.out.println(displayString);
    if(syslogFileName.length()>0) syslogFile.setLine(displayString);
    }
  void getQ(String displayString){   // Display and give option to stop display
    if (qChar=='q' || qBig=='Q')return;
    System.out.println(displayString);
    if(syslogFileName.length()>0) syslogFile.setLine(displayString);
    // The line shown at the pause starts the next page's count.
    nLines=(displayString.length()+MAXLINELEN)/MAXLINELEN;
    if (qBig=='R')return;
    System.out.println(
    "Waiting for input...(Press [Enter],"+
    " or \"q\", or \"Q\", or \"R\", then [Enter].)");
    try {
      qChar=System.in.read();
      if (qChar!='\n') System.in.read(); //clear to end of line
      }
    catch (IOException eI) {};
    qBig = qChar;
    }
  /**
   * Reads at most 7 bytes; unread slots keep their 0 to 6 starting values, which like CR and LF
   * are below 32 and end the result, so typing yes and Enter returns yes.
   */
  public String accept(String display) {
    byte[] inByte={0,1,2,3,4,5,6};
    String inCode;
    int    i;
    display(display);
    try {
      System.in.read(inByte);
      }
    catch (IOException eI) {};
    inCode = new String(inByte);
    for(i=0;i<inByte.length && inByte[i] > 31;i++);   //Find eol or less
    inCode = inCode.substring(0,i);          //remove control chars
    return inCode;
    }

  public void speedometer(String displayString)  {
    // The carriage return puts the cursor back at column 1, so the next call overwrites this line;
    // padding to 78 blanks out longer earlier text.
    System.out.print(u.padRight(displayString,78)+"\r");
    System.out.flush();                     // Make sure it displays
  }

  public void setNoStop()        {qBig='R';};       //Never pause for input

  public void syslog(String fileName)           {   //Defines the sysout log file
    syslogFileName=fileName;
    syslogFile.setName(fileName);
    syslogFile.setFlush(true);
    };

  public void close()                            {   // Normal termination
    if (syslogFileName != "") syslogFile.close();
    };
}
/* end of JsrSysout.java */
