/*
 * A hash map capacity that holds n entries without resizing.
 */
package unnamed;

public final class MapSizing {
    public static int capacityFor(int n) {
        return n < 3 ? n + 1 : (int) (n / 0.75f + 1.0f);
    }
}
