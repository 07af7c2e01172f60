/*
 * Text checks: blank, contains (optionally ignoring case) and null-safe equality.
 */
package unnamed;

import java.util.Locale;
import java.util.Objects;

public final class Strings {
    public static boolean isBlank(CharSequence text) {
        return text.toString().trim().isEmpty();
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        return ignoreCase ? text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)) : text.contains(part);
    }

    public static boolean textEquals(String a, String b) {
        return Objects.equals(a, b);
    }
}
