/*
 * Iterates first..last; hasNext stays true until last has been given.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexRangeIterator implements Iterator<Integer> {
    private final int last;
    private int next;
    /**
     * This flag is public, but next() and hasNext() are what keep it correct. It turns false once
     * last has been returned.
     */
    public boolean hasNext;

    public IndexRangeIterator(int first, int last) {
        this.next = first;
        this.last = last;
        // When first is greater than last the iterator yields nothing, so indices(0) covers 0..-1
        // and is empty.
        this.hasNext = first <= last;
    }

    @Override
    public final boolean hasNext() {
        return hasNext;
    }

    @Override
    public final Integer next() {
        return nextInt();
    }

    public final int nextInt() {
        if (!hasNext) {
            throw new NoSuchElementException();
        }
        int value = next;
        // The iterator stops on value == last instead of incrementing past it. This keeps next
        // from overflowing when last is Integer.MAX_VALUE.
        if (value == last) {
            hasNext = false;
        } else {
            next++;
        }
        return value;
    }
}
