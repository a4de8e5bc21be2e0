/*
 * A Glide target tied to one ImageView and one asset name. onResourceReady wraps the bitmap,
 * always stores it in the ImageCache, and hands it to the view only if the view's tag still equals
 * the asset name, because tag matching is what keeps views that were rebound to another asset from
 * getting the wrong image.
 */
package com.mivorio.dev649829.app755437;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Receives an asset's image, which Glide decodes off the main thread, puts it into the
 * ImageCache, and shows it in the ImageView while the view's tag still names that asset.
 */
public class ThumbnailTask extends SimpleTarget<Bitmap> {
	private final ImageView imageView;
	private final String assetName;

	public ThumbnailTask(ImageView imageView, String assetName) {
		this.imageView = imageView;
		this.assetName = assetName;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
		// The view's resources give the drawable the screen's density.
		BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
		// The image is cached even when the view no longer wants it, so the next getDrawable for
		// this asset is a hit.
		ImageCache.getInstance(imageView.getContext()).put(assetName, drawable);
		// A recycled view that now waits for another asset keeps its tag and is left alone.
		if (assetName.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			// A cleared tag marks the view as filled, so a later delivery for the same asset is
			// ignored.
			imageView.setTag(null);
		}
	}
}
