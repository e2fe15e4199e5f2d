package net.brironix.app.greedypigs.xmas.core;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Stable sort of items[0..count) with the given comparator.
 */
public final class DefaultSorter implements Sorter {
    @Override
    public void sort(Object[] items, int count, Comparator comparator) {
        Arrays.sort(items, 0, count, comparator);
    }
}
