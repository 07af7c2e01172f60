/*
 * Concatenates strings.
 */
package unnamed;

/**
 * Joins its arguments end to end with no separator, so no arguments give an empty string.
 */
public final class TextConcat {
    public static String concat(String... parts) {
        return String.join("", parts);
    }
}
