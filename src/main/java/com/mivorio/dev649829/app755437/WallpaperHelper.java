package com.mivorio.dev649829.app755437;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the device offers for setting a wallpaper besides the app itself.
 */
public final class WallpaperHelper {
	private WallpaperHelper() {}

	private static PackageManager packageManager() {
		return MivorioApplication.getInstance().getPackageManager();
	}

	/**
	 * Whether some activity takes an image through ACTION_ATTACH_DATA ("Set as").
	 */
	public static boolean hasAttachDataSupport() {
		Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
		return !packageManager().queryIntentActivities(setAs, 0).isEmpty();
	}

	/**
	 * Whether the device has an activity for the system set-wallpaper screen.
	 */
	public static boolean canLaunchSetWallpaper() {
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
	}

	public static void launchSetWallpaper(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
