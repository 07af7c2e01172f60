/*
 * Joins the elements of a list with a separator, at most limit of them, then "..." for the rest.
 */
package unnamed;

import java.util.List;
import java.util.function.Function;

public final class CollectionStrings {
    public static String joinToString(List list, String separator, Function<Object, CharSequence> transform, int limit) {
        StringBuilder joined = new StringBuilder();
        int count = 0;
        for (Object element : list) {
            if (++count > 1) {
                joined.append(separator);
            }
            if (limit >= 0 && count > limit) {
                joined.append("...");
                break;
            }
            StringBuilders.appendElement(joined, element, transform);
        }
        return joined.toString();
    }
}
