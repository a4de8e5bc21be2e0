/*
 * newInstance stores the asset path, title, caption and caption visibility in the fragment's
 * arguments, and the image cache in a plain field. The arguments survive recreation, but the field
 * does not. onCreateView tags the photo view with its asset path before asking the cache. On a
 * hit, it sets the image at once and clears the tag. On a miss, the ThumbnailTask fills the view
 * later, provided the tag still names that path. setCaptionsVisible writes the caption flag back
 * into the arguments, so a view created or recreated afterwards starts in the latest state.
 */
package com.mivorio.dev649829.app755437;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captionsVisible";

	private ImageCache imageCache;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// Kept in a field rather than the arguments, so a fragment rebuilt by the system starts
		// without it.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.photo_page, container, false);
		Bundle args = getArguments();
		String assetPath = args.getString(ASSET_PATH);

		// A page restored after recreation was not handed the cache.
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getActivity());
		}
		ImageView photo = page.findViewById(R.id.photo);
		// The tag is set before the lookup so that a later ThumbnailTask delivery recognises this
		// view; a hit clears it below, so any delivery still in flight then leaves the view alone.
		photo.setTag(assetPath);
		// A miss returns null and starts a load, and the photo stays empty until the task sets it.
		BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ThumbnailTask(photo, assetPath));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		// A long press on the photo opens the screen's context menu.
		getActivity().registerForContextMenu(photo);

		((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
		// Kept so that setCaptionsVisible can reach the caption; until onCreateView has run it is
		// null, and only the arguments change.
		captionView = page.findViewById(R.id.caption);
		captionView.setText(args.getString(CAPTION));
		// Reads the flag from the arguments, which setCaptionsVisible may have changed since
		// newInstance.
		captionView.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
		return page;
	}

	/**
	 * Shows or hides the caption, fading it when animate is set. The state is kept in the
	 * arguments, so that a page whose view is created later, or restored, follows it.
	 */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		// Needs a fragment made by newInstance; otherwise getArguments() is null.
		getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
		if (captionView != null) {
			captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (animate) {
				// Showing fades alpha from 0 to 1 and hiding from 1 to 0, over the platform's
				// short animation time.
				AlphaAnimation fade = new AlphaAnimation(visible ? 0 : 1, visible ? 1 : 0);
				fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
				captionView.startAnimation(fade);
			}
		}
	}
}
