/*
 * Holds one cache per application context, filled with decoded asset images. Its byte budget is an
 * eighth of the VM's maximum heap; for example, a 256 MiB heap gives 32 MiB. getDrawable returns a
 * hit at once. On a miss it starts a Glide load into the given ThumbnailTask, and that task calls
 * put() when the bitmap arrives.
 */
package com.mivorio.dev649829.app755437;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;

/**
 * The app's cache of decoded asset images, one per app, keyed by asset name.
 */
public final class ImageCache {
	private static ImageCache instance;

	private final Context appContext;
	private final LruCache<String, BitmapDrawable> drawables =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String assetName, BitmapDrawable drawable) {
					return drawable.getBitmap().getByteCount();
				}
			};

	private ImageCache(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized ImageCache getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// When the application context changes, a new and empty cache replaces the old one.
		if (instance == null || instance.appContext != appContext) {
			instance = new ImageCache(appContext);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for the asset, or null after starting the task that loads it.
	 */
	public BitmapDrawable getDrawable(String assetName, ThumbnailTask task) {
		BitmapDrawable drawable = drawables.get(assetName);
		if (drawable == null) {
			// Every miss starts its own load, even for an asset already being loaded; the caller
			// gets null and waits for the task to deliver.
			Glide.with(appContext).load(Uri.parse("file:///android_asset/" + assetName)).asBitmap().into(task);
		}
		return drawable;
	}

	void put(String assetName, BitmapDrawable drawable) {
		drawables.put(assetName, drawable);
	}
}
