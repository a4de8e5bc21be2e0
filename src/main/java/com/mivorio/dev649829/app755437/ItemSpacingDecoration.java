/*
 * Gives every item the same inset on all four sides, half the requested spacing, so two neighbours
 * sit a full spacing apart while outer edges get only half.
 */
package com.mivorio.dev649829.app755437;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the items of a list or grid by the given number of dp: half of it on each side of every
 * item.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public ItemSpacingDecoration(Context context, float spacingDp) {
		// The dp value is converted to pixels and then halved, and Math.round gives an int: 8 dp
		// at density 2 is 16 px, so 8 px per side; 3 dp at density 1.5 is 4.5 px, which halves to
		// 2.25 and rounds to 2.
		halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
				context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
