package Polynomial;

class Polynomial {

// -----------------------------------
//   Set some static values.
//   Final - Once set, the value cannot be
//           modified.
// -----------------------------------
   private static final int a = 10, b=5, c=(-7);

	public static void main(String args[]) {
		// main always throws this Error; no value is computed or printed.
		throw new Error("Unresolved compilation problem: \n\tThe local variable polynomialAtX may not have been initialized\n");
	}
}
