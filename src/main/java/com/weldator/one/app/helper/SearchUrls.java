/*
 * Appends the percent-encoded query to the server base, so spaces and ampersands in the query
 * cannot break the URL.
 */
package com.weldator.one.app.helper;

import android.net.Uri;

public final class SearchUrls {
	/** The default engine's search for the query, on the app's own server. */
	public static String getDefaultSearchUrl(String query) {
		return ServerUrls.baseUrl + "search?q=" + Uri.encode(query);
	}
}
