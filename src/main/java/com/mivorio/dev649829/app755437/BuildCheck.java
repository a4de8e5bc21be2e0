/*
 * Reads this build's flags from the application's manifest meta-data, querying the package manager
 * afresh on every call, with nothing cached. Every call needs MivorioApplication.onCreate to have
 * run already, since buildSettings() reaches the package manager through getInstance(). The store
 * checks compare the "store" value with fixed literals, so a build without that key is neither
 * kind. resolveStoreUrl joins the alternate store's base URL with the id that extractAppId finds
 * in a sublink, and openUrl tries its two URLs in order before it gives up with a toast.
 */
package com.mivorio.dev649829.app755437;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * What this build is made for, from the build settings in the manifest's meta-data.
 */
public final class BuildCheck {
	private BuildCheck() {}

	private static Bundle buildSettings() {
		Context context = MivorioApplication.getInstance();
		try {
			return context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for this app's own package; the checked exception is rethrown
			// unchecked so that callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isAmazonBuild() {
		// Calling equals on the literal makes a missing "store" key read as false rather than
		// throw.
		return "amazon".equals(buildSettings().getString("store"));
	}

	public static boolean isAlternateStoreBuild() {
		return "alternate".equals(buildSettings().getString("store"));
	}

	/**
	 * Whether this build switches setting photos as wallpaper off.
	 */
	public static boolean isWallpaperRestricted() {
		// Bundle.getBoolean returns false for a missing key, so the restriction is off unless the
		// build sets it.
		return buildSettings().getBoolean("wallpaper_restricted");
	}

	/**
	 * Returns the app id that a sublink such as "details?id=com.example" names, or "" when it
	 * names none.
	 */
	public static String extractAppId(String sublink) {
		String appId = Uri.parse("market://" + sublink).getQueryParameter("id");
		return appId != null ? appId : "";
	}

	/**
	 * Returns the alternate store's page URL for the app that the sublink names, or "" when the
	 * sublink names no app or the build names no alternate store.
	 */
	public static String resolveStoreUrl(Context context, String sublink) {
		String storeUrl = buildSettings().getString("alternate_store_url", "");
		String appId = extractAppId(sublink);
		// The id is appended as is, so the stored base must end where the id belongs; an empty
		// base or id gives "", never half a URL.
		return storeUrl.isEmpty() || appId.isEmpty() ? "" : storeUrl + appId;
	}

	/**
	 * Opens the primary URL, or the fallback when no activity takes the primary; a toast says so
	 * when neither opens.
	 */
	public static void openUrl(Context context, String primaryUrl, String fallbackUrl) {
		// The fallback is tried only after the primary throws ActivityNotFoundException; no other
		// exception is caught.
		for (String url : new String[] {primaryUrl, fallbackUrl}) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return;
			} catch (ActivityNotFoundException e) {
				// try the next URL
			}
		}
		// Reached only when both URLs found no activity.
		Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
	}
}
