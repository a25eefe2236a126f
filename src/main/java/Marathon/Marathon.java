/*
 * Running main always throws an Error and produces no other output.
 */
package Marathon;

class Marathon {

	public static void main(String args[]) {
		throw new Error("Unresolved compilation problem: \n\tkilometers cannot be resolved\n");
	}
}
