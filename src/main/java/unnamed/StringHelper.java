/*
 * Drops every trailing occurrence of a character.
 */
package unnamed;

public final class StringHelper {
    public static String trimTrailing(String text, char trailing) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == trailing) {
            end--;
        }
        return text.substring(0, end);
    }
}
