//123456789012345678901234567890123456789012345678901234567890123456789012345678
//     1         2         3         4         5         6         7         8
public class JsrSortByKey {

  static final String COPYRIGHT=
    "Copyright 2004, Sample Works.  See: www.sampleworks.example/copyright.";

  // Key descriptor: [0] = number of records to sort, then one triple per key:
  // start column (1-based), length, 0 = ascending / otherwise descending.

  JsrSysout sysout = new JsrSysout();

  /**
   * The caller's key array itself, converted in place by sort to a 0-based start and an exclusive
   * end per key.
   */
  int[] keys;
  int     i;
  String  loKey;
  String  hiKey;
  int     iCompare;
  boolean ebcdic=false; // when true, digits collate after other characters

  public void setEbcdic(boolean onOff){ebcdic=onOff;}

  /**
   * Sorts records[0] to records[keyDefs[0]-1] in place. keyDefs is altered: the triple (24,31,0)
   * becomes (23,54,0), ready for substring(23,54), so passing the same array a second time would
   * shift the keys again.
   */
  public void sort(String[] records,int[] keyDefs) {
    String dispText="JsrSortByKey: Table len="+
      keyDefs[0]+" Start/lenth/A-D): ";

    keys = keyDefs;
    // Assumes keyDefs.length-1 is a multiple of 3; a partial triple reads past the end of the
    // array and throws.
    for(i=1;i<keyDefs.length;i+=3){
      dispText+=keyDefs[i]+"/"+keyDefs[i+1]+"/";
      if(keyDefs[i+2]==0){dispText+="A:";} else {dispText+="D:";};
      keys[i]--;                          // to 0-based start
      keys[i+1]=keys[i]+keys[i+1];        // to end index
      }
    sysout.display(dispText);
    JsrQuickSort(records, 0, keyDefs[0]-1);
    }

  /**
   * Keys are compared in order, lowercased, and the first unequal key decides; the field i is
   * shared with sort's loop, which ends before any comparison runs.
   */
  private int compareKeys(String loRec, String midRec){
    iCompare=0;
    for(i=1;i<keys.length && iCompare==0 ;i+=3){
      loKey=loRec.substring(keys[i],keys[i+1]).toLowerCase();
      hiKey=midRec.substring(keys[i],keys[i+1]).toLowerCase();
      if(ebcdic) {
        iCompare=0;
        int c=0;
        for(c=0;c<loKey.length();c++){
          if(loKey.charAt(c)<hiKey.charAt(c)) {
            iCompare= -1;
            break;
            }
          if(loKey.charAt(c)>hiKey.charAt(c)) {
            iCompare= 1;
           break;
            }
          }
        // c is the first differing position, so a digit against a letter flips the result: '1'
        // against 'a' first gives -1, then 1, putting digits after letters.
        if(iCompare!=0) {  // digit against non-digit: reverse the order
          if(Character.isDigit(loKey.charAt(c)) &&
            !Character.isDigit(hiKey.charAt(c)) ||
            Character.isDigit(hiKey.charAt(c)) &&
            !Character.isDigit(loKey.charAt(c))) {
          iCompare= -iCompare;
          }
        }
      } else iCompare=loKey.compareToIgnoreCase(hiKey);
      if(iCompare!=0 && keys[i+2] != 0) {  // if not 0 and descending Sort
        iCompare= -iCompare;             //reverse compare
        };
      }
    return iCompare;
    }


  /**
   * Partitions around the middle element's value, swapping out-of-place pairs, then recurses on
   * both parts; lo0 and hi0 are inclusive bounds.
   */
  void JsrQuickSort( String[] records, int lo0, int hi0 ) {
    int lo = lo0;
    int hi = hi0;
    if ( hi0 > lo0) {
       String mid = records[ ( lo0 + hi0 ) / 2 ];
       while( lo <= hi ) {
           while( ( lo < hi0    )&&( compareKeys(records[lo],mid) < 0 ) )++lo;
           while( ( hi > lo0  )  &&( compareKeys(records[hi],mid) > 0 ) ) --hi;
           if( lo <= hi ) {
              swap( records, lo, hi );
              ++lo;
              --hi;
              }
           }
        if( lo0 < hi ) JsrQuickSort( records, lo0, hi );
        if( lo < hi0 ) JsrQuickSort( records, lo , hi0 );
        }
  }

  private void swap( String[] records, int i, int j ) {
      String tmp = records[i];
      records[i] = records[j];
      records[j] = tmp;
  }

}  // end of JsrSortByKey
/* end of JsrSortByKey.java */
