/*
 * Sends one request on whichever thread runs it, opening the URL and reading only the response
 * code.
 */
package com.weldator.one.app.helper;

import java.net.HttpURLConnection;
import java.net.URL;

/** Reports a click by fetching its report URL once; a failure is only logged. */
public class ClickReporter implements Runnable {
	private final String reportUrl;

	public ClickReporter(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(reportUrl).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			// Reading the response code makes the request actually go out; the body is never read.
			connection.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
