/*
 * Reads the app id integer from resources on every call; nothing is cached.
 */
package com.mivorio.dev649829.app755437;

import android.content.Context;

public final class AppIdProvider {
	private AppIdProvider() {}

	/**
	 * Returns the app's id from the app's own settings.
	 */
	public static int getAppId(Context context) {
		return context.getResources().getInteger(R.integer.app_id);
	}
}
