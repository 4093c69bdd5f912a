/*
 * Runs one search over the launcher apps for each task instance. doInBackground loads the static
 * app list on first use and filters it, and onPostExecute calls the listener on the main thread.
 * The static list is loaded only while it is null, so apps installed later are not picked up by
 * this code.
 */
package com.weldator.one.app.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.Locale;
import java.util.Vector;

/**
 * Finds, off the main thread, the installed apps whose name holds the query (in any case) and hands
 * them to the listener on the main thread, then reports that loading finished. A cancelled search
 * hands on nothing.
 */
public class InstalledAppList extends AsyncTask<Void, Void, Vector<LocalAppScanner.LocalAppEntry>> {

	public interface OnLoadListener {
		void onLoadFinished();

		void onAppsLoaded(Vector<LocalAppScanner.LocalAppEntry> apps);
	}

	/** Every launchable app, loaded once for the process. */
	public static Vector<LocalAppScanner.LocalAppEntry> installedApps;

	public OnLoadListener listener;
	private final Context context;
	private final String query;

	public InstalledAppList(Context context, String query) {
		// The application context is kept, so the task does not hold an activity alive while it
		// runs.
		this.context = context.getApplicationContext();
		this.query = query;
	}

	/** The launcher activities of the installed apps, each with its launch intent and icon. */
	public static Vector<LocalAppScanner.LocalAppEntry> loadInstalledApps(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Vector<LocalAppScanner.LocalAppEntry> apps = new Vector<LocalAppScanner.LocalAppEntry>();
		// An app with several launcher activities gives one entry for each of them.
		for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
			LocalAppScanner.LocalAppEntry entry = new LocalAppScanner.LocalAppEntry();
			entry.packageName = info.activityInfo.packageName;
			entry.title = info.loadLabel(pm);
			entry.label = entry.title.toString();
			entry.icon = toBitmap(info.loadIcon(pm));
			entry.intent = new Intent(main).setComponent(
					new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			apps.add(entry);
		}
		return apps;
	}

	private static Bitmap toBitmap(Drawable drawable) {
		// A bitmap drawable's own bitmap is reused. Any other drawable is drawn onto a new 48 dp
		// square, which is 144 pixels at density 3.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		int size = DensityUtils.dpToPx(48);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// A null icon leaves the square transparent.
		if (drawable != null) {
			drawable.setBounds(0, 0, size, size);
			drawable.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	@Override
	protected Vector<LocalAppScanner.LocalAppEntry> doInBackground(Void... params) {
		Vector<LocalAppScanner.LocalAppEntry> apps = installedApps;
		if (apps == null)
			installedApps = apps = loadInstalledApps(context);
		// Both sides are lowered with the default locale, so the query "Map" matches "Maps".
		String wanted = query.toLowerCase(Locale.getDefault());
		Vector<LocalAppScanner.LocalAppEntry> matches = new Vector<LocalAppScanner.LocalAppEntry>();
		for (LocalAppScanner.LocalAppEntry entry : apps) {
			// Stops early once cancel is called. AsyncTask then calls onCancelled instead of
			// onPostExecute, so the partial list is dropped.
			if (isCancelled())
				break;
			if (entry.title.toString().toLowerCase(Locale.getDefault()).contains(wanted))
				matches.add(entry);
		}
		return matches;
	}

	@Override
	protected void onPostExecute(Vector<LocalAppScanner.LocalAppEntry> matches) {
		// The listener is read here, on the main thread, so it may be set after execute as long as
		// that happens before the task finishes.
		if (listener != null) {
			listener.onAppsLoaded(matches);
			listener.onLoadFinished();
		}
	}
}
