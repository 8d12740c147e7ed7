/*
 * Holds one region's name and numeric code, filled by CountryDatabase for countries, provinces or
 * cities.
 */
package com.um.ushow.database;

public class RegionItem {
    private String name;
    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return this.name;
    }

}
