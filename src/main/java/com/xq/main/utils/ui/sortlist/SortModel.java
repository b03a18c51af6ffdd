/*
 * Data holder that pairs a name with the sort letter PinyinComparator orders by; the name has only
 * a setter.
 */
package com.xq.main.utils.ui.sortlist;

/**
 * A name filed under the letter it sorts by.
 */
public class SortModel {
    private String name;
    private String sortLetters;

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
