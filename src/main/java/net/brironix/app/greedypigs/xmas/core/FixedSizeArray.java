/*
 * Fixed-capacity list backed by one array: items fill slots 0 to count-1, push appends, pop takes
 * the last and removeAt shifts later items down. A sorted flag lets indexOf binary-search; sort
 * sets it, and push, clear and setComparator clear it. An optional comparator drives both sorting
 * and lookup.
 */
package net.brironix.app.greedypigs.xmas.core;

import java.util.Arrays;
import java.util.Comparator;

public class FixedSizeArray extends Component {
    private Sorter sorter;
    private int count;
    /**
     * Slots at or past count are set back to null by pop, removeAt and clear, so removed objects
     * are not kept reachable.
     */
    private final Object[] items;
    private boolean sorted;
    private Comparator comparator;

    public FixedSizeArray(int size) {
        assert size > 0;
        this.items = new Object[size];
        this.count = 0;
        this.sorted = false;
        this.sorter = new DefaultSorter();
    }

    public FixedSizeArray(int size, Comparator compare) {
        assert size > 0;
        this.items = new Object[size];
        this.count = 0;
        this.comparator = compare;
        this.sorted = false;
        this.sorter = new DefaultSorter();
    }

    /**
     * Returns null when empty; taking the last item leaves the order of the rest, so sorted is not
     * touched.
     */
    public final Object pop() {
        Object last = null;

        if (this.count > 0) {
            last = this.items[this.count - 1];
            this.items[this.count - 1] = null;
            --this.count;
        }

        return last;
    }

    /**
     * An index at or past count does nothing when assertions are off. Example: [a,b,c] with
     * removeAt(0) copies b to 0 and c to 1, nulls slot 2 and leaves count 2; order is kept.
     */
    public final void removeAt(int index) {
        assert index < this.count;

        if (index < this.count) {
            while (index < this.count) {
                if (index + 1 < this.items.length && index + 1 < this.count) {
                    this.items[index] = this.items[index + 1];
                } else {
                    this.items[index] = null;
                }

                ++index;
            }

            --this.count;
        }
    }

    /**
     * With assertions off, a push into a full array is dropped without notice.
     */
    public final void push(Object obj) {
        assert this.count < this.items.length : "Array exhausted!";

        if (this.count < this.items.length) {
            this.items[this.count] = obj;
            this.sorted = false;
            ++this.count;
        }
    }

    public final void remove(Object obj, boolean linear) {
        int index = this.indexOf(obj, linear);

        if (index != -1) {
            this.removeAt(index);
        }
    }

    public final void setComparator(Comparator comparator) {
        this.comparator = comparator;
        this.sorted = false;
    }

    /**
     * force makes it re-sort even when the flag says sorted. Without a comparator, items must be
     * Comparable.
     */
    public final void sort(boolean force) {
        if (!this.sorted || force) {
            if (this.comparator != null) {
                this.sorter.sort(this.items, this.count, this.comparator);
            } else {
                Logger.debug("FixedSizeArray", "No comparator specified for this type, using Arrays.sort().");
                Arrays.sort(this.items, 0, this.count);
            }

            this.sorted = true;
        }
    }

    public final int indexOf(Object obj, boolean linear) {
        int index = -1;
        int count = this.count;
        boolean sorted = this.sorted;
        Comparator comparator = this.comparator;
        Object[] items = this.items;

        // Scans when unsorted, when linear is asked, or for 16 items or fewer; a comparator
        // without linear matches on compare() == 0, otherwise items match by identity.
        if (!sorted || linear || count <= 16) {
            if (comparator != null && !linear) {
                for (int i = 0; i < count; ++i) {
                    final int res = comparator.compare(items[i], obj);

                    if (res == 0) {
                        index = i;
                        break;
                    }

                    // In a sorted array the first item greater than obj ends the scan.
                    if (res > 0 && sorted) {
                        break;
                    }
                }
            } else {
                for (int i = 0; i < count; ++i) {
                    if (items[i] == obj) {
                        index = i;
                        break;
                    }
                }
            }
        } else {
            // Without a comparator the items must be Comparable; any negative not-found result
            // becomes -1.
            index = (comparator != null) ? Arrays.binarySearch(items, 0, count, obj, comparator) : Arrays.binarySearch(items, 0, count, obj);

            if (index < 0) {
                index = -1;
            }
        }

        return index;
    }

    public final Object get(int index) {
        assert index < this.count;
        return (index < this.count && index >= 0) ? items[index] : null;
    }

    public final void clear() {
        for (int i = 0; i < this.count; i++) {
            this.items[i] = null;
        }

        this.count = 0;
        this.sorted = false;
    }

    /**
     * Returns the backing array itself, whose length is the capacity, not size().
     */
    public final Object[] getItems() {
        return this.items;
    }

    public final int size() {
        return this.count;
    }
    
    public final int capacity() {
        return this.items.length;
    }
}
