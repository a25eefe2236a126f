/*
 * Keeps recent timestamped messages in a static 101-slot ring shared by all instances. display
 * writes into it under a lock, and getLast reads it back newest first, joined with <BR>. The other
 * methods are stubs.
 */
package com.velnofen.web;

public class JsrSysout {
    static final String COPYRIGHT = "Copyright 1998-2004, Acme Software.  See: www.acme-software.example/copyright.";

    static final int MAXLINE = 100;
    static int l = 0;
    static String[] log = new String[MAXLINE+1];

    JsrUtil      u = new JsrUtil();

    public void close() {
    }

    public String accept(String display) {
        return("...invalid for Web");
    } // end accept

    public void setNoStop() {
    } // end no stop option

    public void speedometer(String displayString) {
    } // end speedometer()

    public void syslog(String fileName) {
    }

    public String getLast(int iNum) {
        String line = "";
        int ll = l;

        for(int i=0; i<iNum; i++) {
            // Stepping back from the next write slot wraps from 0 to MAXLINE, so with l at 0,
            // getLast(2) reads slot 100 and then slot 99; null slots are skipped.
            if(--ll < 0) ll = MAXLINE;
            if(log[ll] != null) line += log[ll]+"<BR>";
        }
        return(line);
    }

    public void display(String displayString) {
        synchronized(log) { // one ring for all requests
            log[l++] = u.getDateTimeAll()+":"+displayString;
            if(l>MAXLINE) l = 0;
        }
    } // end display

} // end class
