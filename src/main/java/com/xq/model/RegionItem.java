/*
 * Immutable pair of a region code and its display name, both fixed by the constructor.
 */
package com.xq.model;

/** A province or city of the city database: its code and name. */
public class RegionItem {
    private final String code;
    private final String name;

    public RegionItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
