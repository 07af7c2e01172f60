/*
 * The indices 0..n-1 of a sequence.
 */
package unnamed;

public final class IndexRanges {
    public static Iterable<Integer> indices(int size) {
        return () -> new IndexRangeIterator(0, size - 1);
    }
}
