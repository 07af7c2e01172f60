/*
 * Whether a collection holds an element.
 */
package unnamed;

import java.util.Collection;

public final class CollectionHelper {
    public static boolean containsElement(Collection collection, Object element) {
        return collection.contains(element);
    }
}
