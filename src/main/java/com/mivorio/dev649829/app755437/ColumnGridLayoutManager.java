package com.mivorio.dev649829.app755437;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Weak so this manager does not keep a RecyclerView alive. It is set on attach and cleared on
	 * detach.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int columnCount;

	public ColumnGridLayoutManager(Context context, int columnCount) {
		super(context, columnCount);
	}

	/**
	 * Returns columnCount unchanged when not attached, not yet measured, or when column adjustment
	 * is off.
	 */
	protected final int calculateSpanCount(int columnCount) {
		int spanCount = columnCount;

		RecyclerView recyclerView = recyclerViewRef.get();
		if (null != recyclerView) {
			// A width of 0 means layout has not happened yet. The listener recomputes afterwards,
			// and the requested count is returned meanwhile.
			if (recyclerView.getWidth() == 0) {
				//We have to wait until the RecyclerView has been measured...
				recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
			} else {
				Context context = recyclerView.getContext();
				if (LayoutUtils.isColumnAdjustEnabled(context)) {
					int requestedCount = spanCount;

					int containerWidth = recyclerView.getWidth();
					// Example: a target grid width of 1200 over 3 columns targets 400 per column.
					int targetColumnWidth = LayoutUtils.getTargetGridWidth(context) / spanCount;//Target this column-width...

					//Grab a trailing var in order to identify when to 'end' the iteration below...
					int prevResult = Integer.MAX_VALUE;
					int bestResult = Integer.MAX_VALUE;

					//Check range: 'ColumnCount' to 'ColumnCount + 8'
					int rangeCount = 9;
					// Only counts at or above the requested one are tried. Example: a container of
					// 1000 with target 400 gives differences of 67 for 3 columns and 150 for 4, so
					// 3 is kept.
					for (int i = 0; i < rangeCount; i++) {
						//Difference between actual column width and target column width...
						int result = Math.abs(containerWidth / (requestedCount + i) - targetColumnWidth);
						if (result < bestResult) {
							bestResult = result;
							spanCount = requestedCount + i;
						} else {//Result didn't get closer: bye bye...
							if (result > prevResult) {
								//Result is getting further away: don't bother checking anymore columns.
								break;
							}
						}
						prevResult = result;
					}
				} else {
					recyclerView.getWidth();
				}
			}
		}
		return spanCount;
	}

	protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView = null;
		public SpanCountListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}
		@Override
		public final void onGlobalLayout() {
			// The listener removes itself so the recount runs only once. Before API 16 only the
			// older method name exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				//noinspection deprecation
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(columnCount));
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView recyclerView) {
		super.onAttachedToWindow(recyclerView);
		recyclerViewRef = new WeakReference<>(recyclerView);

		super.setSpanCount(calculateSpanCount(columnCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerView, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		// Later recounts start from the last requested span count; a recount's own result is
		// applied through super.setSpanCount and does not replace it.
		columnCount = spanCount;
	}
}
