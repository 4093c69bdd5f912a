/*
 * Serves trending words either from a static cache or by fetching them on a new thread, and always
 * delivers them through the given handler. load chooses between the two paths. fetch does the
 * network read and the JSON walk, and its result both replaces the cache and is sent to the
 * handler.
 */
package com.weldator.one.app.helper;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldator.one.app.SearchActivity;
import com.weldator.one.app.model.HotWord;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Loads the trending search words of the day from ServerUrls.trendsUrl and hands them to the
 * handler as an ArrayList of HotWord (what = SearchActivity.whatHotWords). The last list is kept for
 * the process, and served again while no refresh is due. A failed load hands on nothing.
 */
public final class HotNewsLoader {
	private static ArrayList<HotWord> cached;

	public static void load(Context context, boolean needsRefresh, final ArrayList list, final Handler handler) {
		// On a cache hit the message goes out at once on the caller's thread, carrying the
		// caller's list with the cached words appended. A refresh request or an empty cache falls
		// through to the network.
		if (!needsRefresh && cached != null) {
			list.addAll(cached);
			handler.obtainMessage(SearchActivity.whatHotWords, list).sendToTarget();
			return;
		}
		// The trends URL takes the device's current day as yyyyMMdd; the US locale keeps the
		// digits ASCII whatever the device language.
		final String url = String.format(ServerUrls.trendsUrl,
				new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<HotWord> words = fetch(url);
					// The cache is replaced only after a complete parse, so a failed fetch keeps
					// the previous list.
					cached = words;
					handler.obtainMessage(SearchActivity.whatHotWords, words).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** Reads {"trendsByDateList":[{"trendsList":[{"title":..,"imgUrl":"//.."},..]},..]}. */
	static ArrayList<HotWord> fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		try {
			JsonObject root = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))
					.getAsJsonObject();
			ArrayList<HotWord> words = new ArrayList<HotWord>();
			for (JsonElement day : root.getAsJsonArray("trendsByDateList")) {
				// Words from all days are flattened, in order, into one list. A missing title
				// makes the whole fetch throw, while a missing imgUrl becomes an empty string.
				for (JsonElement item : day.getAsJsonObject().getAsJsonArray("trendsList")) {
					JsonObject trend = item.getAsJsonObject();
					words.add(new HotWord(trend.get("title").getAsString(),
							trend.has("imgUrl") ? trend.get("imgUrl").getAsString() : ""));
				}
			}
			return words;
		} finally {
			// The connection is closed whether the parse succeeds or throws.
			connection.disconnect();
		}
	}
}
