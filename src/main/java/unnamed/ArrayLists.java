/*
 * The non-null elements of an array, in order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ArrayLists {
    public static <T> List<T> filterNotNull(T[] array) {
        List<T> kept = new ArrayList<>();
        for (T element : array) {
            if (element != null) {
                kept.add(element);
            }
        }
        return kept;
    }
}
