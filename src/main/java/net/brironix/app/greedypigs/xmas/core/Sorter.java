package net.brironix.app.greedypigs.xmas.core;

import java.util.Comparator;

/**
 * Sorts the first count items of an array.
 */
public interface Sorter {
    void sort(Object[] items, int count, Comparator comparator);
}
