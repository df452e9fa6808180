/*
 * Declares an empty interface with no methods to implement or call.
 */
package app.data;

public interface MarkerInterface {
}
