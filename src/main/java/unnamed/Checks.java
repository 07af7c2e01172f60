/*
 * Fails on a required property that was never set.
 */
package unnamed;

public final class Checks {
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("property " + name + " has not been initialized");
    }
}
