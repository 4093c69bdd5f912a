/*
 * A serializable news record whose toString gives the title, so a plain ArrayAdapter can list it
 * without a custom row.
 */
package com.weldator.one.app.model;

import java.io.Serializable;

/**
 * One news item of the news server: its title, and the page that tells it.
 */
public class TrendingNews implements Serializable {

    private long id;
    private String title;
    private String url;

    public String getUrl() {
        return url;
    }

    /** The title, as the news list shows it. */
    @Override
    public String toString() {
        return title;
    }
}
