/*
 * Writes text lines to one output file at a time, switching files when the requested name changes.
 * write hands the name to setName, which calls open only when the name differs from the current
 * file; open closes any prior file first. setLine then appends the line. recNum holds both the
 * line count and the status: it is non-negative while a file is open, -1 after a failed open or a
 * blank name, and negated by close. Progress messages go to a JsrSysout ring unless the String
 * constructor turned display off.
 */
package com.velnofen.web;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class JsrLineOut {

    static final String COPYRIGHT = "Copyright 1998-2000, Acme Software.  See: www.acme-software.example/copyright.";
    boolean flushOn = false;
    int recNum = 0;
    String fileName = "";
    String lastName = "";
    BufferedWriter outFile;
    JsrSysout  sysout = null;
    boolean   displayOn;
    JsrUtil u = new JsrUtil();

    public JsrLineOut() {
        sysout = new JsrSysout();
        displayOn = true;
    }

    public JsrLineOut(String noLog) {
        displayOn = false;
    }

    int open(String parmName) {
        if (recNum > 0) {
            if (displayOn) sysout.display("JsrLineOut-open: recNum="
                           +recNum+" fileName="+fileName+"!"+" parmName="+parmName+"!");
            close();
        } // Update prior file
        else if (recNum == 0 && fileName.length() > 0) close(); // prior file without lines
        if (displayOn) sysout.display("Open  Output: "+parmName);
        fileName = parmName;
        recNum = 0;
        try {
             // A failed open sets recNum to -1, which makes setLine skip every write until a later
             // open resets it to 0.
             outFile = new BufferedWriter(new OutputStreamWriter(
                       new FileOutputStream(fileName)),
                       1000000);
        } catch (IOException eIO) {
            System.out.println("I/OError! "+fileName);
            recNum = -1;
        } // end try
        return(recNum);
    } // end open

    public int close() {
        // An empty fileName means nothing is open, so close returns -1 without touching outFile or
        // recNum.
        if (fileName.length() == 0) return(-1); // No File name
        if (recNum >= 0) { // open, with lines or none
            if (displayOn && recNum > 0)
                sysout.display("Close Output: "+u.padLeft(recNum,10)+" Records: "+fileName+"                          ");
            try {
                     outFile.close();
                } catch (IOException eIO) {
                    System.out.println("I/OError! "+fileName);
             	} catch (Exception eX) {
             	  System.out.println("JsrLineOut--Close Exception: "+eX+" on file: "+fileName);
             	  recNum = 9999;
                } // end try
        } // end recNum>=0
        // Negating marks the file closed: 12 written lines leave recNum at -12, and an unexpected
        // close failure leaves -9999.
        recNum = -recNum; // Reverse status to show file closed
        lastName = fileName;
        fileName = "";
        return(recNum);
    } // end close()

    public void setName(String parmName) {
        if (parmName.length() == 0) {
            if (displayOn) sysout.display("Open Output: Failed-Blank File Name!!!");
            recNum = -1;
            return;
        } // Error, blank name 

        // A name equal to the current file keeps that file open, so repeated writes to one name
        // append to it.
        if (!parmName.equals(fileName))
            open(parmName);
    } // end setName()

    public int setLine(String parmLine) {
        if (recNum >= 0) { // Skip writing after a previous error
            if (fileName.equals("")) fileName = lastName; // Revert back
            try {
                 outFile.write(parmLine);
                 outFile.newLine();
                 if (flushOn) outFile.flush();
                 // recNum rises only when write, newLine and any requested flush all succeed.
                 recNum++; // a line written counts
            } catch (IOException eIO) {
                 System.out.println("I/OError! "+fileName);
            } catch (Exception eX) {
                 System.out.println("JsrLineOut--setLine Exception: "+eX+" on file: "+fileName);
                 System.out.println("JsrLineOut--setLine: "+parmLine);
            } // end try
        }
        return(recNum);
    } // end setLine()

    public void setFlush(boolean parmTF) {
        flushOn = parmTF;
    } // end setFlush()

    int write(String parmName, String parmLine) {
        setName(parmName);
        return(setLine(parmLine));
    } // write

    /**
     * Element 0 is the file name and element 1 the line, so the array needs at least two entries.
     */
    int write(String[] nameRecord) {
        setName(nameRecord[0]);
        return(setLine(nameRecord[1]));
    } // end write

} // end class
