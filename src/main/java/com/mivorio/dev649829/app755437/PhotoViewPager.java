/*
 * A ViewPager that keeps the active page view in a package-visible field and lets screens change
 * page; jumpToPage only forwards to setCurrentItem.
 */
package com.mivorio.dev649829.app755437;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
	/**
	 * The page view in use; the screens clear it when the page changes.
	 */
	View activeView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void jumpToPage(int page, boolean smoothScroll) {
		setCurrentItem(page, smoothScroll);
	}
}
