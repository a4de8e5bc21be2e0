/*
 * Keeps a static reference to the running Application, set in onCreate; getInstance() returns null
 * until then.
 */
package com.mivorio.dev649829.app755437;

import android.app.Application;

public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	/**
	 * Returns the running application, for code that has no Context of its own.
	 */
	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
