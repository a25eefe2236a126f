/*
 * Prints an int and two points, then passes them to modify, which reassigns only its own copy of
 * x, so the caller's x stays 5.
 */
package PassByValue;

import java.awt.Point;

//----------------------------------------------------------------<<
// Pass by Value
//----------------------------------------------------------------<<
class PassByValue {

	public static void main(String args[]) {
		int      x = 5;
		Point p1 = 
			new Point(5,5);
		Point p2 = 
			new Point(5,5);
		System.out.println(
			"Before: x=" + x + " p1=" + p1 
			+ " p2=" + p2);
		modify(x,p1,p2);
	}

	private static void modify(
		int x, Point p1, Point p2) {
		x = 10;       //----Set local x to 10
	}
}
