/*
 * Appends one element to a builder, through the transform when one is given.
 */
package unnamed;

import java.util.function.Function;

public final class StringBuilders {
    public static void appendElement(StringBuilder builder, Object element, Function<Object, CharSequence> transform) {
        if (transform != null) {
            builder.append(transform.apply(element));
        } else if (element instanceof CharSequence) {
            builder.append((CharSequence) element);
        } else {
            builder.append(String.valueOf(element));
        }
    }
}
