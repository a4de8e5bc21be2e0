/*
 * Tests the home screen's store link. The link opens a URL chosen by the build's store meta-data,
 * falls back to a web URL when no app takes the store's own scheme, and shows a toast when nothing
 * can open it. checkActivities(true) makes Robolectric refuse intents no registered activity
 * matches. onlyABrowser registers one fake browser, and buildSettings edits the meta-data the app
 * reads on its next click.
 */
package com.mivorio.dev649829.app755437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
	private static final String APP_ID = "com.mivorio.dev649829.app755437";

	/** Runs the home screen's store entry and returns the URL it opened, or null. */
	private static String storeEntry() {
		Activity000 home = Host.home();
		home.findViewById(R.id.store_link).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		// When nothing could start, getNextStartedActivity gives null, which the helper reports as
		// no URL opened.
		if (view != null) {
			assertEquals(Intent.ACTION_VIEW, view.getAction());
		}
		return view != null ? view.getDataString() : null;
	}

	/** Lets only a browser take URLs, as on a device without the store's app. */
	private static void onlyABrowser() {
		// With checkActivities on, starting an intent no activity matches throws
		// ActivityNotFoundException instead of being recorded, so the app's fallbacks are
		// exercised.
		shadowOf(Host.app()).checkActivities(true);
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(browser, web);
	}

	/** Changes this build's settings, the manifest's meta-data. */
	private static Bundle buildSettings() {
		// Changes the package's metaData bundle in place, so every later storeEntry call in the
		// same test sees the new store settings.
		return shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(APP_ID).applicationInfo.metaData;
	}

	@Test
	public void storeEntryOpensTheAppsGooglePlayPage() {
		assertEquals("market://details?id=" + APP_ID, storeEntry());
	}

	@Test
	public void withoutTheStoresAppTheWebPageOpensAndWithNothingAToastSaysSo() {
		shadowOf(Host.app()).checkActivities(true);
		// Nothing resolves, so no activity is recorded and the unable_to_open_market_link toast is
		// the latest one.
		assertNull(storeEntry());
		assertEquals(Host.app().getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

		onlyABrowser();
		assertEquals("http://play.google.com/store/apps/details?id=" + APP_ID, storeEntry());
	}

	@Test
	public void amazonAndAlternateStoreBuildsOpenTheirStores() {
		buildSettings().putString("store", "amazon");
		assertEquals("amzn://apps/" + APP_ID, storeEntry());
		onlyABrowser();
		assertEquals("http://www.amazon.com/gp/mas/dl/" + APP_ID, storeEntry());

		buildSettings().putString("store", "alternate");
		// An alternate build without alternate_store_url opens nothing. Once the URL is set, the
		// app id is appended to it directly.
		assertNull(storeEntry());
		buildSettings().putString("alternate_store_url", "https://store.example/apps/");
		assertEquals("https://store.example/apps/" + APP_ID, storeEntry());
	}

	@Test
	public void anAmazonBuildWhoseSublinkNamesNoAppShowsAToast() {
		buildSettings().putString("store", "amazon");
		Activity000 home = Host.home();
		// getApplicationContext returns the wrapper itself, so code that goes through the
		// application context still gets the replaced Resources. Those Resources use the home's
		// assets but swap Market231884_sublink for a developer link that carries no app id.
		Context sublinkWithoutId = new ContextWrapper(home) {
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public Resources getResources() {
				Resources resources = home.getResources();
				return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == R.string.Market231884_sublink ? "developer?name=Mivorio" : super.getString(id);
					}
				};
			}
		};
		new Market231884().runIntent(sublinkWithoutId);
		// runIntent must start nothing and leave the unable_to_open_market_link toast.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(Host.app().getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
	}
}
