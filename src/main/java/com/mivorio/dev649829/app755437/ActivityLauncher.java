/*
 * Holds the single static call through which screens start other screens; it only forwards to
 * startActivity.
 */
package com.mivorio.dev649829.app755437;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
	private ActivityLauncher() {}

	/**
	 * Starts the intent from that activity.
	 */
	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
