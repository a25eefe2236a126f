/*
 * Declares a program entry point whose main method does nothing.
 */
package CommandLine;

class CommandLine {

	public static void main(String args[]) {
	}
}
