/*
 * Sorts SortModel lists by sort letter, with the "#" group placed after every letter group.
 */
package com.xq.main.utils.ui.sortlist;

import java.util.Comparator;

/**
 * Orders models by their sort letter, A to Z, with "#" after all letters.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            // "#" against "B" gives 1, so "#" sorts later; two "#" compare equal. Any other sort
            // letter must be non-null, or compareTo below throws.
            return other1 == other2 ? 0 : other1 ? 1 : -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
