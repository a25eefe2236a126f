package com.velnofen.web;

public class JsrUser {

    static final String COPYRIGHT = "Copyright 1998-2000, Acme Software.  See: www.acme-software.example/copyright.";

    static final int MAXV = 100;
    JsrSysout   sysout = new JsrSysout();
    String[] valueName;
    String[] value;
    int vLen = 0;
    int i = 0;

    public JsrUser() {
        valueName = new String[MAXV];
        value     = new String[MAXV];
    }

    /**
     * Replaces the value of an existing name, otherwise appends the pair; i ends at the matching
     * index or at vLen.
     */
    public void setValue(String vName, String v) {
        i = 0;
        for( ; i<vLen; i++) {
            if(vName.equals(valueName[i])) {
                   value[i] = v;
                   break;
            } // end if found
        } // end for valueName[]
        sysout.display("JsrUser--add:i ="+i+" vLen="+vLen+"/"+vName+"="+v);
        if(i==vLen) {
            if(vLen==valueName.length) { // full: room for as many again
                valueName = java.util.Arrays.copyOf(valueName, 2*vLen);
                value     = java.util.Arrays.copyOf(value, 2*vLen);
            }
            valueName[i] = vName;
            value[i]     = v;
            vLen++;
        } // end if new array
    } // end add

    public String getValue(String vName) {
        i = 0;
        for(; i<vLen; i++) {
            if(vName.equals(valueName[i])) {
                return(value[i]);
            } // end if found
        } // end for valueName[]
        // Unknown names give "", the same as a name stored with an empty value.
        return ("");
    } // end getValue

} // end class
