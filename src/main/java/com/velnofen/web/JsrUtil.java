package com.velnofen.web;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

public class JsrUtil {
     static final String COPYRIGHT = "Copyright 1998-2001, Acme Software.  See: www.acme-software.example/copyright.";
     /**
      * Fifty spaces; the pad methods append blanks from this in chunks of at most 50, so any width
      * works.
      */
     static final char[] blank = new char[] { ' ', ' ', ' ', ' ', ' ',
                                             ' ', ' ', ' ', ' ', ' ',
                                             ' ', ' ', ' ', ' ', ' ',
                                             ' ', ' ', ' ', ' ', ' ',
                                             ' ', ' ', ' ', ' ', ' ',
                                             ' ', ' ', ' ', ' ', ' ',
                                             ' ', ' ', ' ', ' ', ' ',
                                             ' ', ' ', ' ', ' ', ' ',
                                             ' ', ' ', ' ', ' ', ' ',
                                             ' ', ' ', ' ', ' ', ' '};
     Random     random; // Instantiated as needed

     static void main(String[] parm) {
         JsrUtil    u = new JsrUtil();
         u.test();
     } // end main
     
     /**
      * Only exercises getRandom; the strings made are discarded and nothing is printed.
      */
     void test() {
         getRandom(4);
         getRandom(4);
         getRandom(4);
         getRandom(4);
     } // end test
     
     /**
      * Returns parmLen characters, each a digit or an ASCII letter, folded from random bytes; one
      * Random is made per instance and reused.
      */
     public String getRandom(int parmLen) {
        byte[]     b = new byte[parmLen];
        char[]    c = new char[parmLen];
        int bx   = 0;
        
        if(random == null) random = new Random();
        random.nextBytes(b);
        for(int i=0; i<parmLen; i++) {
            bx = b[i]; // signed byte, -128 to 127
            if(bx < 0) bx = -bx;      //  bx now is 0 to 128
            if(bx > 255) bx-=255;
            // Values 123 to 128 drop to 1 to 6 here, and the next line lifts everything under 48
            // by 48, leaving 48 to 122.
            if(bx > 'z') bx-='z';  //  bx now at most 'z'
            if(bx < '0') bx+='0'; //  bx now at least '0'
            // Example: byte 10 stays 10, becomes 58, then 49, which is '1'.
            if(bx > '9'&&bx<'A') bx-=9;//Space between digits/alpha
            // Values 91 to 96 become 100 to 105, 'd' to 'i', so no punctuation remains.
            if(bx > 'Z'&&bx<'a') bx+=9;//Space between upper/lower
            c[i] = (char)bx;
        } // end for
        String s = new String(c);
        return(s);
     } // end random

     /**
      * Right-aligns in parmLen columns: shorter strings get leading spaces, longer ones keep their
      * rightmost parmLen characters, "abcdef" at 4 giving "cdef".
      */
     public String padLeft(String parmString, int parmLen) {
         StringBuffer sb = new StringBuffer(parmLen);
         String       tempString;
         if(parmString.length() > parmLen) {
             tempString = parmString.substring(parmString.length() - parmLen, parmString.length());
         } else {
             int addLen = parmLen - parmString.length();
             while(addLen > 50) {
                 sb = sb.append(blank, 0, 50);
                 addLen -= 50;
             }
             tempString = sb.append(blank, 0, addLen)
                            .append(parmString)
                            .toString();
         } // end if truncate else padLeft
         return(tempString);
     } // end padLeft(str)

    /**
     * Right-aligns with a comma every three digits; wider numbers are not cut. Example: 1234567 at
     * 12 has 7 digits, 2 commas and 3 spaces, giving "   1,234,567".
     */
    public String padLeft(int parmInt, int parmLen) {
        Integer tempInt    = new Integer(parmInt);
        String tempString = tempInt.toString();
        // Insert commas for every 3 digits; a sign is no digit
        int     digitLen   = tempString.length();
        int     numComma   = (digitLen - 1 - (parmInt < 0 ? 1 : 0)) / 3;
        int     addLen     = parmLen - digitLen - numComma;
        StringBuffer sb = new StringBuffer(parmLen);
        if(addLen > 0) {
            while(addLen>50) {
                sb = sb.append(blank, 0,50);
                addLen-=50;
             }
             // Finally we can append the rest
            sb.append(blank, 0,addLen)
              .append(tempString);
        } else { // no padding, just put the number
            sb.append(tempString);
        } // end if padding
        // Insert commas, working backwards
        int commaPos = sb.length() - 3;
        while(numComma>0) {
            sb.insert(commaPos, ',');
            commaPos-=3;
            numComma--;
        } // end insert commas
        return(sb.toString());
    } // end padLeft(int)

    /**
     * Treats parmInt as scaled by 10^parmDecimal; the extra 1 in addLen reserves the point.
     * Example: 123456 at width 10 with 2 decimals gives "  1,234.56".
     */
    public String padLeft(int parmInt, int parmLen, int parmDecimal) {
        Integer tempInt    = new Integer(parmInt);
        String tempString = tempInt.toString();
        // Pad with zeros so every decimal place has a digit; the sign goes back before them
        if(parmInt < 0) tempString = tempString.substring(1);
        while(tempString.length() < parmDecimal) {
            tempString = "0"+tempString;
        } // end pad loop
        int     numComma   = (tempString.length() - 1 - parmDecimal) / 3;
        if(parmInt < 0) tempString = "-"+tempString;
        int     digitLen   = tempString.length();
        int     addLen     = parmLen - digitLen - numComma - 1;
        StringBuffer sb = new StringBuffer(parmLen);
        if(addLen > 0) {
            while(addLen>50) {
                sb = sb.append(blank, 0,50);
                addLen-=50;
             }
            sb.append(blank, 0,addLen)
              .append(tempString);
        } else { // no padding, just put the number
            sb.append(tempString);
        } // end if padding
        // Insert the decimal point, then commas working backwards
        int decimalPos = sb.length() - parmDecimal;
        sb.insert(decimalPos, '.');
        // After the point is in, the first comma sits three digits left of it.
        int commaPos = sb.length() - 4 - parmDecimal;
        while(numComma>0) {
            sb.insert(commaPos, ',');
            commaPos-=3;
            numComma--;
        } // end insert commas
        return(sb.toString());
    } // end padLeft(int, decimal)

    /**
     * Same as the int form, for long values.
     */
    public String padLeft(long parmInt, int parmLen) {
        Long tempInt    = new Long(parmInt);
        String tempString = tempInt.toString();
        // Insert commas for every 3 digits; a sign is no digit
        int     digitLen   = tempString.length();
        int     numComma   = (digitLen - 1 - (parmInt < 0 ? 1 : 0)) / 3;
        int     addLen     = parmLen - digitLen - numComma;
        StringBuffer sb = new StringBuffer(parmLen);
        if(addLen > 0) {
            while(addLen>50) {
                sb = sb.append(blank, 0,50);
                addLen-=50;
             }
            sb.append(blank, 0,addLen)
              .append(tempString);
        } else { // no padding, just put the number
            sb.append(tempString);
        } // end if padding
        // Insert commas, working backwards
        int commaPos = sb.length() - 3;
        while(numComma>0) {
            sb.insert(commaPos, ',');
            commaPos-=3;
            numComma--;
        } // end insert commas
        return(sb.toString());
    } // end padLeft(long)

    /**
     * Same as the int form with decimals, for long values.
     */
    public String padLeft(long parmInt, int parmLen, int parmDecimal) {
        Long tempInt    = new Long(parmInt);
        String tempString = tempInt.toString();
        // Pad with zeros so every decimal place has a digit; the sign goes back before them
        if(parmInt < 0) tempString = tempString.substring(1);
        while(tempString.length() < parmDecimal) {
            tempString = "0"+tempString;
        } // end pad loop
        int     numComma   = (tempString.length() - 1 - parmDecimal) / 3;
        if(parmInt < 0) tempString = "-"+tempString;
        int     digitLen   = tempString.length();
        int     addLen     = parmLen - digitLen - numComma - 1;
        StringBuffer sb = new StringBuffer(parmLen);
        if(addLen > 0) {
            while(addLen>50) {
                sb = sb.append(blank, 0,50);
                addLen-=50;
             }
            sb.append(blank, 0,addLen)
              .append(tempString);
        } else { // no padding, just put the number
            sb.append(tempString);
        } // end if padding
        // Insert the decimal point, then commas working backwards
        int decimalPos = sb.length() - parmDecimal;
        sb.insert(decimalPos, '.');
        int commaPos = sb.length() - 4 - parmDecimal;
        while(numComma>0) {
            sb.insert(commaPos, ',');
            commaPos-=3;
            numComma--;
        } // end insert commas
        return(sb.toString());
    } // end padLeft(long, decimal)

    /**
     * Left-aligns in parmLen columns; longer strings keep their leftmost parmLen characters.
     */
    public String padRight(String parmString, int parmLen) {
        StringBuffer sb = new StringBuffer(parmLen);
        String       tempString;
        if(parmString.length() > parmLen) {
            tempString = parmString.substring(0, parmLen);
        } else {
            int addLen = parmLen - parmString.length();
            sb = sb.append(parmString);
            while(addLen > 50) {
                sb = sb.append(blank, 0, 50);
                addLen -= 50;
            }
                sb = sb.append(blank, 0, addLen);
            tempString = sb.toString();
         } // end if truncate else padRight
        return(tempString);
    } // end padRight(str)

    /**
     * Gives year-month-day hour:minute, every part but the year zero-padded to two digits;
     * Calendar months start at 0, hence the +1.
     */
    public String getDateTime() {
        Calendar     rightNow = Calendar.getInstance();
        String       today = rightNow.get(Calendar.YEAR)+"-"
        +padZero(rightNow.get(Calendar.MONTH)+1, 2)+"-"
        +padZero(rightNow.get(Calendar.DAY_OF_MONTH), 2)+" "
        +padZero(rightNow.get(Calendar.HOUR_OF_DAY), 2)+":"
        +padZero(rightNow.get(Calendar.MINUTE), 2);
        return(today);
    } // end getDateTime

    /**
     * Same as getDateTime with seconds added; JsrSysout stamps every log line with this.
     */
    public String getDateTimeAll() {
        Calendar     rightNow = Calendar.getInstance();
        String       today = rightNow.get(Calendar.YEAR)+"-"
        +padZero(rightNow.get(Calendar.MONTH)+1, 2)+"-"
        +padZero(rightNow.get(Calendar.DAY_OF_MONTH), 2)+" "
        +padZero(rightNow.get(Calendar.HOUR_OF_DAY), 2)+":"
        +padZero(rightNow.get(Calendar.MINUTE), 2)+":"
        +padZero(rightNow.get(Calendar.SECOND), 2);
        return(today);
    } // end getDateTimeAll

    /**
     * Zero-pads to parmLen digits; longer values keep their rightmost digits, 123 at 2 giving
     * "23".
     */
    public String padZero(int parmInt, int parmLen) {
        Integer tempInt    = new Integer(parmInt);
        String tempString = tempInt.toString();
        if(tempString.length() > parmLen) {
            tempString = tempString.substring(tempString.length() - parmLen, tempString.length());
        } else { // Pad with zeros
           while(tempString.length() < parmLen) {
             tempString = "0"+tempString;
           } // end pad loop
        } // end no pad
        return(tempString);
    } // end padZero(int)

    /**
     * Replaces every occurrence of from; if to is "*delete*" and from occurs, the whole result is
     * just "*delete*".
     */
    public String replaceAll(String oldString, String from, String to) {
        int lenFrom = from.length();
        String newString = new String();
        char endFrom = from.charAt(lenFrom-1);
        char numChar = ' ';
        int                where = 0;
        int last = 0;
        int lenOld = oldString.length();
        where = oldString.indexOf(from);
        if(to.equals("*delete*") && where != -1) {
           newString = "*delete*"; // Delete option
        } else {
           while(where != -1) {
            newString += oldString.substring(last, where) + to;
            last = where + lenFrom;  // Move past "From", to next char
            // Example: "a x=1 b" with "x=" to "x=2" gives "a x=2 b", the old value 1 being
            // dropped.
            if(endFrom == '=') {     // If replacing a key, move past field
                numChar = last < lenOld ? oldString.charAt(last) : ' ';
                while(numChar > ' ' && numChar != '>' && last < lenOld) {
                    last++;
                    numChar = last < lenOld ? oldString.charAt(last) : ' ';
                } // end move past to next field
            } // end if key, like: _PRTDESC="S";...
            where = oldString.indexOf(from, last);
          } // end while not done
          newString += oldString.substring(last, lenOld);
        }
    return(newString);
    } // end replaceAll(String String String)

    /**
     * Any existing target is deleted first; the outcome of each step is printed, not returned.
     */
    public void renameFile(String oldFileName, String newFileName) {
        File oldFD = new File(oldFileName);
        File newFD = new File(newFileName);
        if(newFD.exists()) {
            System.out.println("delete "+newFD+"="+newFD.delete());
        }
        System.out.println("rename "+oldFD+" to "+newFD+"="+oldFD.renameTo(newFD));
    } // renameFile

    /**
     * Prints whether the delete succeeded, or that the file is missing.
     */
    public void deleteFile(String fileName) {
        File delFD = new File(fileName);
        if(delFD.exists()) {
            System.out.println("delete "+delFD+"="+delFD.delete());
        } else {
            System.out.println("File: "+fileName+" does not exist.");
        }
    } // deleteFile

    /**
     * Unparsable input, null included, yields Integer.MIN_VALUE, which a caller cannot tell from a
     * parsed "-2147483648".
     */
    public int getInt(String parmNumber) {
        int i = '0'; // Dummy, just to initialize
        try {
            i = Integer.parseInt(parmNumber);
        } catch(NumberFormatException e) {
            i = Integer.MIN_VALUE;
        }
        return(i);
    } // end getInt
} // end class
