//123456789012345678901234567890123456789012345678901234567890123456789012345678
//     1         2         3         4         5         6         7         8
class IbfReport1 extends IbfReport {

  /**
   * Builds a report instance and hands the arguments to run, which this class inherits.
   */
  public static void main(String[] argv) {
    IbfReport1 IbfReport1 = new IbfReport1();
    IbfReport1.run(argv);
  }

  void setReportName() {
    reportName="IbfReport1";
  }

  /**
   * Slots 0, 3 and 6 stay 0; in the layout JsrSortByKey.sort reads (count, then start/length/order
   * triples) this gives two ascending keys: column 95 for 1 character, then columns 24-54.
   */
  void setSortKeys() {
    int[] sortKeys = new int[7];
    sortKeys[1] = 95;
    sortKeys[2] = 1;
    sortKeys[4] = 24;
    sortKeys[5] = 31;
    keys = sortKeys;
  }

  void setCC() {
    ccBrch  = ccAll.substring(0,2);
    ccMonth = ccAll.substring(2,4);
  }

  /**
   * intMonth is 1-based, so 1 picks mmName[0]; padZero keeps only the last two year digits, 2004
   * giving 04.
   */
  void setTl2() {
    tl2= "0    " +u.padRight(division,40)+
         u.padRight("NORTHWIND SUPPLY CATALOG",24)+
         mmName[intMonth-1]+" "+u.padZero(intYear,2)+
         " Report1 PAGE ";
  }

  void setHdr1() {
    hdr1= "      "+u.padRight("Item",8)+u.padRight("Description",32)+
    u.padRight("N D C",14)+u.padRight("Unit",5)+u.padLeft("List",10)+" CL "+
    u.padRight("Vendor",11)+"Product Code";
  }

  /**
   * substring bounds are 0-based, so substring(17,20) is columns 18-20; the item code prints as
   * two 3-character halves joined by a dash.
   */
  void setDetail() {
    out133("      "+
      inputLine[i].substring(17,20)+"-"+
      inputLine[i].substring(20,23)+" "+
      inputLine[i].substring(23,54)+" "+
      inputLine[i].substring(54,68)+" "+
      inputLine[i].substring(68,70)+"  "+
      picNum(inputLine[i].substring(77,84))+" "+
      inputLine[i].substring(94,95)+"  "+
      inputLine[i].substring(84,94)+" "+
      inputLine[i].substring(95,107));
  }
}
/* end of IbfReport1.java */
