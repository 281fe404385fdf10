/*
 * Holds one bookmark row as four strings, set in the constructor and read through getters, with no
 * parsing or checks.
 */
package com.soldetra.webtopdfconvtr.model;

public class WpBookmarkModel {

    String id;
    String name;
    String url;
    String time;

    /**
     * The arguments follow the bookmark_table's column order: ID, NAME, URL, TIME.
     */
    public WpBookmarkModel(String id, String name, String url, String time) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.time = time;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTime() {
        return this.time;
    }
}
