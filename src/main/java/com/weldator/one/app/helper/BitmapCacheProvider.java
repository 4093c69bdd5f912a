/*
 * A lazily made, process-wide LruCache of bitmaps keyed by URL, offered as Volley's ImageCache.
 * All three static getters return the same instance.
 */
package com.weldator.one.app.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The one in-memory image cache that every screen's Volley ImageLoader shares; its size is counted
 * in bytes, an eighth of what the VM may use.
 */
public final class BitmapCacheProvider extends LruCache<String, Bitmap> implements ImageLoader.ImageCache
{
	private static BitmapCacheProvider instance;

	private BitmapCacheProvider() {
		// With a 256 MB heap limit this gives 32 MB. Because sizeOf returns bytes, the limit and
		// the entry sizes are in the same unit.
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	/**
	 * Synchronized, so two threads asking for the first time cannot create two caches.
	 */
	public static synchronized ImageLoader.ImageCache getInstance() {
		if (instance == null)
			instance = new BitmapCacheProvider();
		return instance;
	}

	public static ImageLoader.ImageCache getCache() {
		return getInstance();
	}

	public static ImageLoader.ImageCache getImageCache() {
		return getInstance();
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
