/*
 * Tests the set-as-wallpaper action on every Host route. With WRITE_EXTERNAL_STORAGE granted, the
 * photo asset must be copied under the first free name in the Pictures folder's album. It is then
 * offered through a chooser wrapping ATTACH_DATA on a MediaStore image URI with read and write
 * grants. Without the permission, request code 2 is asked and only a grant continues. A due
 * rationale shows a dialog first. When no app takes ATTACH_DATA, the screen falls back to a
 * SET_WALLPAPER activity or sets the wallpaper itself.
 */
package com.mivorio.dev649829.app755437;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

	/**
	 * Empties the album before each route so numbering starts again at wallpaper.jpg. listFiles
	 * gives null while the folder does not exist, hence the empty array. The folder itself is
	 * kept.
	 */
	private static File album() {
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mickey Wallpaper");
		File[] files = album.listFiles();
		for (File file : files != null ? files : new File[0]) {
			file.delete();
		}
		return album;
	}

	private static void setAsWallpaper(Host.Route route, MivorioActivity screen) {
		route.choose(screen, R.string.photo_context_menu_wallpaper, R.id.set_as_wallpaper);
	}

	/** Asserts that the screen offered the photo copied under that name to the Set as chooser. */
	private static void assertOffered(Host.Route route, MivorioActivity screen, File copy) throws Exception {
		// The copy must match the asset byte for byte.
		assertArrayEquals(Host.asset(route.photo()), Files.readAllBytes(copy.toPath()));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		// Any trailing /id is stripped, so a URI such as EXTERNAL_CONTENT_URI + "/42" passes
		// whatever row id was inserted.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), setAs.getData().toString().replaceAll("/\\d+$", ""));
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		// Masking keeps only the two grant bits, so other flags on the intent do not affect the
		// check.
		assertEquals(grants, setAs.getFlags() & grants);
	}

	@Test
	public void setAsWallpaperCopiesThePhotoUnderAFreeNameAndOffersItToSetAs() throws Exception {
		shadowOf(Host.app()).grantPermissions(STORAGE);
		for (Host.Route route : Host.Route.all()) {
			File album = album();
			MivorioActivity screen = route.open();
			setAsWallpaper(route, screen);
			assertOffered(route, screen, new File(album, "wallpaper.jpg"));
			// wallpaper.jpg already exists from the first run, so the second must choose
			// wallpaper1.jpg.
			setAsWallpaper(route, screen);
			assertOffered(route, screen, new File(album, "wallpaper1.jpg"));
		}
	}

	@Test
	public void withoutThePermissionItIsRequestedAndOnlyAGrantSetsTheWallpaper() throws Exception {
		for (Host.Route route : Host.Route.all()) {
			File album = album();
			MivorioActivity screen = route.open();
			setAsWallpaper(route, screen);
			ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
			assertEquals(2, request.requestCode);
			assertArrayEquals(STORAGE, request.requestedPermissions);
			// Discards the activity the permission request itself records, so the next read sees
			// only what the app starts.
			shadowOf(screen).getNextStartedActivity(); // the system's permission request

			// A denied result must start nothing and write no file.
			screen.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertFalse(new File(album, "wallpaper.jpg").exists());

			screen.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
			assertOffered(route, screen, new File(album, "wallpaper.jpg"));
		}
	}

	@Test
	public void withARationaleDueTheDialogExplainsAndItsPositiveButtonRequests() {
		// With a rationale due, the dialog comes first and no permission is requested until its
		// positive button is pressed. Host.idle runs whatever the click posted before the request
		// is checked.
		shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		for (Host.Route route : Host.Route.all()) {
			MivorioActivity screen = route.open();
			setAsWallpaper(route, screen);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(screen.getString(R.string.file_save_permission_request),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			assertNull(shadowOf(screen).getLastRequestedPermission());

			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.idle();
			assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
		}
	}

	@Test
	public void withNoSetAsActivityTheSetWallpaperScreenOpensOrElseTheAppSetsItAndSaysSo() throws Exception {
		shadowOf(Host.app()).grantPermissions(STORAGE);
		// Activity checking is on and no app takes ATTACH_DATA or SET_WALLPAPER, so nothing is
		// started. The system wallpaper's middle colour must match the photo.
		shadowOf(Host.app()).checkActivities(true);
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(Host.app());
		for (Host.Route route : Host.Route.all()) {
			MivorioActivity screen = route.open();
			setAsWallpaper(route, screen);
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertEquals(Host.colourOf(route.photo()), Host.middle(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM)));

			// Two WALLPAPER_CHANGED broadcasts must raise exactly one toast, so the success
			// message is shown once per set.
			int toasts = ShadowToast.shownToastCount();
			Host.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			Host.app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			Host.idle();
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		}

		// Once a picker matches ACTION_SET_WALLPAPER, the screen must start it instead of setting
		// the wallpaper itself.
		ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
		for (Host.Route route : Host.Route.all()) {
			MivorioActivity screen = route.open();
			setAsWallpaper(route, screen);
			assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
		}
	}
}
