/*
 * Volley may call onResponse twice: first at once with a null bitmap while the load runs, then
 * with the picture. The null check leaves the view's current image in place until the picture
 * arrives.
 */
package com.weldator.one.app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/** Puts a loaded picture into its image view; on an error the view keeps what it shows. */
public class ImageViewListener implements ImageLoader.ImageListener {
	private final ImageView imageView;

	public ImageViewListener(ImageView imageView, Context context) {
		this.imageView = imageView;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		Bitmap bitmap = response.getBitmap();
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
