/*
 * Asks whether a network of the given type is the one now available.
 */
package unnamed;

public interface NetworkTypeChecker {
    boolean isNetTypeAvailable(int type);
}
