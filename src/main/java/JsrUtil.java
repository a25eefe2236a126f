/*
 * Formatting and file helpers for fixed-width text output. The padLeft family right-aligns strings
 * and numbers, grouping digits with commas and optionally inserting an implied decimal point;
 * padRight and padZero left-align or zero-fill, and the timestamp methods are built from padZero.
 * Blank runs are appended from the 50-space blank table in chunks of at most 50, so any width
 * works. Other methods do string substitution, file rename and delete, integer parsing with a
 * sentinel, and random alphanumeric strings.
 */
import java.io.File;
import java.util.Calendar;
import java.util.Random;

//123456789012345678901234567890123456789012345678901234567890123456789012345678
//     1         2         3         4         5         6         7         8
public class JsrUtil {

  static final String COPYRIGHT=
    "Copyright 1998-2001, Sample Works.  See: www.sampleworks.example/copyright.";

  static final char blank[] ={
        ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',

        ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',

        ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' '};

  /**
   * Created on the first getRandom call and reused afterwards.
   */
  Random random;

  static void main(String[] parm) {
    JsrUtil u = new JsrUtil();
    u.test();
  }

  /**
   * Generates four random strings and discards them.
   */
  void test() {
    getRandom(4);
    getRandom(4);
    getRandom(4);
    getRandom(4);
  }
  /**
   * Maps each random byte to a digit or letter code: a negative byte is flipped, giving 0 to 128;
   * 123 to 128 fall to 1 to 6; codes below 48 gain 48; 58 to 64 drop into the digits and 91 to 96
   * jump to 100 to 105. Example: -100 becomes 100, 'd'; 60 becomes 51, '3'.
   */
  public String getRandom(int parmLen)    {      //Random digits and letters
    byte[] bytes= new byte[parmLen];
    char[] chars=  new char[parmLen];
    String s;
    int    code=0;
    if (random==null)random = new Random();
    random.nextBytes(bytes);
    for(int i=0;i<parmLen;i++){
      code = bytes[i];

      if(code < 0)   {
        code= -code;
        }
      if(code > 255) {
        code= code-255;
        }
      if(code > 122) {
        code= code-122;
        }
      if(code < 48 ) {
        code= code+48;      //Numbers and letters
        }
      if(code > 57 && code < 65) {
        code= code-9;      //digits
        }
      if(code > 90 && code < 97) {
        code= code+9;      //letters
        }

      chars[i]=(char)(code);
      }
    s = new String(chars);
    return s;
  }

  /**
   * Longer strings keep their rightmost parmLen characters: ("12345",3) gives "345".
   */
  public String padLeft(String parmString,int parmLen)    {
    StringBuffer sb      = new StringBuffer(parmLen);
    String       tempString;
    int          addLen  = 0;
    if (parmString.length()>parmLen)            {
      tempString= parmString.substring
        (parmString.length()-parmLen,parmString.length());
      return tempString;
      }
    addLen  = parmLen - parmString.length();
    // Adds 50 blanks per pass while more than 50 remain, then the rest.
    for(    ;addLen>50;addLen-=50)sb = sb.append(blank,0,50);
      tempString= sb.append(blank,0,addLen).append(parmString).toString();
    return tempString;
  }
  public String padLeft(int parmInt,int parmLen)    {
    Integer      tempInt    = new Integer(parmInt);
    String       tempString = tempInt.toString();
    int          digitLen   = tempString.length();
    // The width includes commas: padLeft(1234567,10) gives " 1,234,567"; a sign is no digit.
    int          numComma   = (digitLen-1-(parmInt<0 ? 1 : 0))/3;
    int          addLen     = parmLen - digitLen-numComma;
    StringBuffer sb         = new StringBuffer(parmLen);
    int          commaPos;

    // If digits and commas already fill or exceed parmLen, no blanks are added and the result is
    // longer than parmLen.
    if (addLen>0){
      for(    ;addLen>50;addLen-=50)sb = sb.append(blank,0,50);
      sb.append(blank,0,addLen).append(tempString);
      }
    else sb.append(tempString);
    // Commas go in right to left every three characters, so each insert lies before the earlier
    // ones and leaves their positions unchanged.
    commaPos=sb.length()-3;
    for(;numComma>0;numComma--){
      sb.insert(commaPos,',');
      commaPos-=3;
      }
    return sb.toString();
  }
  public String padLeft(int parmInt,int parmLen,int parmDecimal)    {
    Integer      tempInt    = new Integer(parmInt);
    String       tempString = tempInt.toString();
    int          digitLen;
    int          numComma;
    int          addLen;
    StringBuffer sb;
    int          commaPos;
    int          decimalPos;

    // Zero-fills to at least parmDecimal digits, then inserts the point: (123456,10,2) gives "
    // 1,234.56" and (5,6,2) gives "   .05"; the sign goes before the digits:
    // (-5,6,2) gives "  -.05".
    if (parmInt<0) tempString = tempString.substring(1);
    for(    ;tempString.length()<parmDecimal;tempString="0"+tempString){};
    numComma   = (tempString.length()-1-parmDecimal)/3;
    if (parmInt<0) tempString = "-"+tempString;
    digitLen   = tempString.length();
    // The extra 1 reserves room for the decimal point.
    addLen     = parmLen - digitLen-numComma-1;
    sb         = new StringBuffer(parmLen);

    if (addLen>0){
      for(    ;addLen>50;addLen-=50)sb = sb.append(blank,0,50);
      sb.append(blank,0,addLen).append(tempString);
      }
    else sb.append(tempString);
    decimalPos=sb.length()-parmDecimal;
    sb.insert(decimalPos,'.');
    // The first comma goes before three integer digits, the point and the decimals: "  1234.56"
    // (length 9, 2 decimals) gives position 3, making "  1,234.56".
    commaPos=sb.length()-4-parmDecimal;
    for(;numComma>0;numComma--){
      sb.insert(commaPos,',');
      commaPos-=3;
      }
    return sb.toString();
  }
  /**
   * Same as the int version, for long values.
   */
  public String padLeft(long parmInt,int parmLen)    {
    Long         tempInt    = new Long(parmInt);
    String       tempString = tempInt.toString();
    int          digitLen   = tempString.length();
    int          numComma   = (digitLen-1-(parmInt<0 ? 1 : 0))/3;
    int          addLen     = parmLen - digitLen-numComma;
    StringBuffer sb         = new StringBuffer(parmLen);
    int          commaPos;

    if (addLen>0){
      for(    ;addLen>50;addLen-=50)sb = sb.append(blank,0,50);
      sb.append(blank,0,addLen).append(tempString);
      }
    else sb.append(tempString);
    commaPos=sb.length()-3;
    for(;numComma>0;numComma--){
      sb.insert(commaPos,',');
      commaPos-=3;
      }
    return sb.toString();
  }
  /**
   * Same as the int decimal version, for long values.
   */
  public String padLeft(long parmInt,int parmLen,int parmDecimal)    {
    Long         tempInt    = new Long(parmInt);
    String       tempString = tempInt.toString();
    int          digitLen;
    int          numComma;
    int          addLen;
    StringBuffer sb;
    int          commaPos;
    int          decimalPos;

    if (parmInt<0) tempString = tempString.substring(1);
    for(    ;tempString.length()<parmDecimal;tempString="0"+tempString){};
    numComma   = (tempString.length()-1-parmDecimal)/3;
    if (parmInt<0) tempString = "-"+tempString;
    digitLen   = tempString.length();
    addLen     = parmLen - digitLen-numComma-1;
    sb         = new StringBuffer(parmLen);

    if (addLen>0){
      for(    ;addLen>50;addLen-=50)sb = sb.append(blank,0,50);
      sb.append(blank,0,addLen).append(tempString);
      }
    else sb.append(tempString);
    decimalPos=sb.length()-parmDecimal;
    sb.insert(decimalPos,'.');
    commaPos=sb.length()-4-parmDecimal;
    for(;numComma>0;numComma--){
      sb.insert(commaPos,',');
      commaPos-=3;
      }
    return sb.toString();
  }

  /**
   * Keeps the rightmost parmLen digits when too long, 2004 with width 2 giving "04"; otherwise
   * zeros go on the left, 7 with width 3 giving "007".
   */
  public String padZero(int parmInt,int parmLen) {
    Integer tempInt = new Integer(parmInt);
    String  tempString = tempInt.toString();
    if (tempString.length()>parmLen)
      tempString= tempString.substring
        (tempString.length()-parmLen,tempString.length());
    else for    ( ;tempString.length()<parmLen;tempString="0"+tempString)
      {};
    return tempString;
    }

  /**
   * Cuts to the first parmLen characters, or pads on the right with blanks.
   */
  public String padRight(String parmString,int parmLen) {
    StringBuffer sb = new StringBuffer(parmLen);
    String       tempString;
    int          addLen = 0;
    if (parmString.length()>parmLen) {
      tempString= parmString.substring(0,parmLen);
     return tempString;
      }
    addLen = parmLen -parmString.length();
    sb = sb.append(parmString);
    for(;addLen>50;addLen-=50)sb = sb.append(blank,0,50);
    tempString= sb.append(blank,0,addLen).toString();
    return tempString;
    }

  /**
   * Calendar.MONTH counts from 0, hence the +1; the result reads year-month-day, then hour:minute,
   * in the local time zone.
   */
  public String getDateTime() {
    Calendar rightNow = Calendar.getInstance();
    String   today= rightNow.get(Calendar.YEAR)+
      "-"+padZero(rightNow.get(Calendar.MONTH)+1,2)+
      "-"+padZero(rightNow.get(Calendar.DAY_OF_MONTH),2)+
      " "+padZero(rightNow.get(Calendar.HOUR_OF_DAY),2)+
      ":"+padZero(rightNow.get(Calendar.MINUTE),2);
    return today;
    }
  /**
   * As getDateTime, with seconds added.
   */
  public String getDateTimeAll() {
    Calendar rightNow = Calendar.getInstance();
    String   today= rightNow.get(Calendar.YEAR)+
      "-"+padZero(rightNow.get(Calendar.MONTH)+1,2)+
      "-"+padZero(rightNow.get(Calendar.DAY_OF_MONTH),2)+
      " "+padZero(rightNow.get(Calendar.HOUR_OF_DAY),2)+
      ":"+padZero(rightNow.get(Calendar.MINUTE),2)+
      ":"+padZero(rightNow.get(Calendar.SECOND),2);
    return today;
    }
  /**
   * from must be non-empty, since charAt(from_len-1) throws otherwise. If to is "*delete*" and
   * from occurs, only the marker "*delete*" is returned.
   */
  public String replaceAll(String oldString,String from,String to){
    int from_len=      from.length();
    String new_string=new String();
    char end_from = from.charAt(from_len-1);
    char num_char = ' ';
    int where=0;
    int last=0;
    int len_old=oldString.length();

    where=oldString.indexOf(from);
    if(to.equals("*delete*") && where != -1) {
      new_string="*delete*";
      return new_string;
      }
    while(where != -1) {
      new_string+=oldString.substring(last,where)+to;
      last=where+from_len;
      // The value after a trailing = is dropped up to whitespace or >: replaceAll("<a b=1
      // c>","b=","x") gives "<a x c>".
      if (end_from == '='){  //if last from char = "=", copy to next white
        num_char = last < len_old ? oldString.charAt(last) : ' ';
        while(num_char > ' ' && num_char != '>' && last < len_old) {
          last++;
          num_char = last < len_old ? oldString.charAt(last) : ' ';
          }
        }
      where=oldString.indexOf(from,last);
      }
    new_string+=oldString.substring(last,len_old);
    return new_string;
    }
    /**
     * An existing target is deleted first; the printed booleans from delete and renameTo are the
     * only sign of failure.
     */
    public void renameFile(String oldFileName, String newFileName) {
      File oldFD = new File(oldFileName);
      File newFD = new File(newFileName);
      if (newFD.exists()) {
        System.out.println("delete "+newFD+"="+newFD.delete());
        };
      System.out.println("rename "+oldFD+" to "+newFD+"="+oldFD.renameTo(newFD));
      }
    /**
     * Reports the outcome on standard output rather than returning it.
     */
    public void deleteFile(String fileName) {
      File delFD = new File(fileName);
      if (delFD.exists()) {
        System.out.println("delete "+delFD+"="+delFD.delete());
      } else {
        System.out.println("File: "+fileName+" does not exist.");
      }
    }
    /**
     * Integer.MIN_VALUE marks text that isn't a decimal int, including null; a real MIN_VALUE
     * input can't be told apart from it.
     */
    public int getInt(String parmNumber) {
      try {
        return Integer.parseInt(parmNumber);
        }
     catch (NumberFormatException e) {return  Integer.MIN_VALUE;}
     }

// end of JsrUtil

};
/* end of JsrUtil.java */
