/*
 * Reads two grid settings from resources on every call: whether the column count adjusts to the
 * width, and the target_grid_width integer that the grid aims at.
 */
package com.mivorio.dev649829.app755437;

import android.content.Context;

/**
 * The grid settings from the app's resources.
 */
public final class LayoutUtils {
	private LayoutUtils() {}

	public static boolean isColumnAdjustEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.column_adjust_enabled);
	}

	/**
	 * The width in pixels that a grid's columns together aim at.
	 */
	public static int getTargetGridWidth(Context context) {
		return context.getResources().getInteger(R.integer.target_grid_width);
	}
}
