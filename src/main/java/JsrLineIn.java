import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

//123456789012345678901234567890123456789012345678901234567890123456789012345678
//     1         2         3         4         5         6         7         8
public class JsrLineIn {

  static final String COPYRIGHT=
    "Copyright 1998-2000, Sample Works.  See: www.sampleworks.example/copyright.";

  /**
   * recNum counts lines read. It is -1 at end of file and after a failed open.
   */
  int           recNum    = 0;
  String        fileName  = "";
  String        line      = "";
  BufferedReader  inFile;
  JsrSysout     sysout    = new JsrSysout();

  JsrUtil u      = new JsrUtil();

  void setName(String parmName) {                     // open the input file
    sysout.display("Open  Input: "+parmName);
    fileName = parmName;
    recNum   = 0;
    try {
      inFile=new BufferedReader(new FileReader(fileName),1000000);
      }
    catch(IOException eIO){
      System.out.println("I/OError! "+fileName);        // Display I/O exception
      recNum=-1;
      };
  }

  int getNext() {                                      // read the next line
    if(recNum < 0) return recNum;
    try {
      line = inFile.readLine();
      }
    catch(IOException eIO){
      System.out.println("I/OError! "+fileName);        // Display I/O exception
      line = null;
      };
    if(line == null) {                                 // end of file
      close();
      line   = "";
      recNum = -1;
      return recNum;
      }
    recNum++;
    return recNum;
  }

  String getLine() {
    return line;
  }

  void close()     {                                   // close the file
    sysout.display("Close Input: "+u.padLeft(recNum,10)+
      " Records: "+fileName);
    try {
      inFile.close();
      }
    catch(IOException eIO){
      System.out.println("I/OError! "+fileName);        // Display I/O exception
      };
  }

};  // End of JsrLineIn
/* end of JsrLineIn.java */
