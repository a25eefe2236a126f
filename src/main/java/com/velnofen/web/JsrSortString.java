package com.velnofen.web;

public class JsrSortString {

    static final String COPYRIGHT = "Copyright 1998, Acme Software.  See: www.acme-software.example/copyright.";

    /**
     * Sorts a[lo0..hi0], both ends inclusive, in place and ignoring case; ranges of one element or
     * fewer return at once.
     */
    void JsrQuickSort(String[] a, int lo0, int hi0) throws Exception
    {
        int lo = lo0;
        int hi = hi0;
        String mid;

        if (hi0 > lo0) {
           /* Arbitrarily establishing partition element as
            * the midpoint of the array.
            */
           mid = a[(lo0 + hi0) / 2];
           // loop through the array until indices cross
           while (lo <= hi) {
              // find the first element that is greater than or
              // equal to the partition element starting from the
              // left index.
              while( lo < hi0 && a[lo].compareToIgnoreCase(mid) < 0)
                 ++lo;

              // find an element that is smaller than or equal to
              // the partition element starting from the right index.
              while(hi > lo0 && a[hi].compareToIgnoreCase(mid) > 0)
                 --hi;

              // if the indices have not crossed, swap
              if(lo <= hi) {
                 // Both indices step past the swapped pair so the scan always advances.
                 swap(a, lo, hi);
                 ++lo;
                 --hi;
              }
           }

           // If the right index has not reached the left side of array
           // must now sort the left partition.
           if( lo0 < hi )
              JsrQuickSort( a, lo0, hi );
           // If the left index has not reached the right side of array
           // must now sort the right partition.
           if( lo < hi0 )
              JsrQuickSort( a, lo, hi0 );
        }
     } // end JsrQuickSort

      private void swap(String a[], int i, int j)
      {
        String T;
        T = a[i];
        a[i] = a[j];
        a[j] = T;
      } // end swap

     public void sort(String a[]) throws Exception {
        // An empty array gives hi0 = -1, so nothing is done.
        JsrQuickSort(a, 0, a.length - 1);
     } // end sort

} // end class
