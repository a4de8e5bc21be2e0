/*
 * A RecyclerView that drops its adapter as soon as it leaves the window.
 */
package com.mivorio.dev649829.app755437;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
	public DetachingRecyclerView(Context context) {
		super(context);
	}
	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// With true, RecyclerView removes and recycles the item views it holds, so a detached list
		// keeps neither adapter nor item views.
		swapAdapter(null, true);
	}
}
