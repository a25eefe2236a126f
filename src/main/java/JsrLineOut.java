/*
 * Writes text lines to one output file at a time through a large buffered writer, keeping its
 * state in recNum: 0 while a file is open with nothing written, the line count after writes, -1
 * after a failed open or a blank name, and usually minus the count after close. setName, and the
 * write methods that call it, open a file only when the name differs from the current one, and
 * open closes any current file first. setLine writes only while recNum is not negative, so lines
 * sent after a failed open, or after closing a file that had lines, are dropped. Messages go
 * through JsrSysout unless the String constructor was used.
 */
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

//123456789012345678901234567890123456789012345678901234567890123456789012345678
//     1         2         3         4         5         6         7         8
public class JsrLineOut {

  static final String COPYRIGHT=
    "Copyright 1998-2000, Sample Works.  See: www.sampleworks.example/copyright.";

  boolean       flushOn   = false;
  int           recNum    = 0;
  String        fileName  = "";
  String        lastName  = "";
  BufferedWriter  outFile;
  JsrSysout     sysout;
  boolean       displayOn;

  JsrUtil u      = new JsrUtil();

  public JsrLineOut() {                                // constructor--normal
    sysout   = new JsrSysout();
    displayOn=true;
    }

  /**
   * sysout stays null here, so every message in this class is guarded by displayOn.
   */
  public JsrLineOut(String noLog) {                    // constructor--no messages
    displayOn=false;
    }

  /**
   * Returns 0 on success or -1 if the file cannot be created; FileOutputStream replaces an
   * existing file's contents, so reopening a name truncates it.
   */
  int open(String parmName)     {                    // open the output file
    if(recNum> 0) {
      if(displayOn) sysout.display("JsrLineOut-open: recNum="+recNum+" fileName="+fileName+
        "!"+" parmName="+parmName+"!");
      close();
      }
    else if(recNum==0 && fileName.length()>0) close();  // open without lines
    if(displayOn)
      sysout.display("Open  Output: "+parmName);
    fileName = parmName;
    recNum   = 0;
    try {
      outFile=new BufferedWriter
            (new OutputStreamWriter
            (new FileOutputStream(fileName)),1000000);
      }
    catch(IOException eIO){
      System.out.println("I/OError! "+fileName);        // Display I/O exception
      recNum=-1;
      };
    return recNum;
  }

  /**
   * Returns -1 if no file is open; otherwise the count negated, e.g. 250 lines written gives -250,
   * or -9999 after an unexpected close exception.
   */
  int close()     {                                    // close the file
    if( fileName.length() == 0 ) return -1;            // already closed
    if( recNum >= 0 ) {                                // open, lines or none
      if(displayOn && recNum > 0)
        sysout.display("Close Output: "+u.padLeft(recNum,10)+
          " Records: "+fileName+
                  "                          ");
      try {
        outFile.close();
        }
      catch(IOException eIO){
        System.out.println("I/OError! "+fileName);        // Display I/O exception
        }
      catch(Exception eX){
        System.out.println("JsrLineOut--Close Exception: "+eX+
                " on file: "+fileName);
        recNum=9999;
        };
    };
    recNum  = -recNum;                                   // Negative for close
    lastName =  fileName;
    fileName = "";
    return recNum;
  }

  void setName(String parmName) {
  if (parmName.length() == 0 ) {
    if(displayOn) sysout.display("Open Output: Failed-Blank File Name!!!");
    recNum=-1;
    return;
    }

  // Same name: the open file continues, so repeated write calls with one name append.
  if(!parmName.equals(fileName)) open(parmName);
  }

  /**
   * Returns the running line count, or the unchanged negative state when no file is open.
   */
  int setLine(String parmLine)  {
    if(recNum >= 0) {
      if(fileName.equals("")) fileName=lastName;
      try{  
        outFile.write (parmLine);
        outFile.newLine ();
        // JsrSysout turns flushOn on for its log, so each logged line is pushed out as soon as it
        // is written.
        if(flushOn) outFile.flush();
        recNum++;                                      // a line written counts
        }
      catch(IOException eIO){
        System.out.println("I/OError! "+fileName);        // Display I/O exception
        }
      catch(Exception eX){
        System.out.println("JsrLineOut--setLine Exception: "+eX+
                " on file: "+fileName);
        System.out.println("JsrLineOut--setLine: "+parmLine);
        };
      };
    return recNum;
  }

  void setFlush(boolean parmTF) {
    flushOn=parmTF;
  }

  int write(String parmName,String parmLine) {        //Open if needed and write
    setName(parmName);
    return setLine(parmLine);
  }

  /**
   * Element 0 is the file name, element 1 the line.
   */
  int write(String[] nameRecord) {                               //Array version
    setName(nameRecord[0]);
    return setLine(nameRecord[1]);
  }

};  // End of JsrLineOut
/* end of JsrLineOut.java */
