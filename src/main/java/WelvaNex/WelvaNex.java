/*
 * Declares an empty class with no fields or methods.
 */
package WelvaNex;

class WelvaNex {
}
