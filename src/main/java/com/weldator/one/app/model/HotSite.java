/*
 * A bare holder with one public field, the site's URL.
 */
package com.weldator.one.app.model;

/** A site of the search screen's hot-site grid. */
public class HotSite {
	public String url;
}
