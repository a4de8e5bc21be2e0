/*
 * Checks sharing a photo. On every route the share choice must start a chooser wrapping an
 * image/jpeg ACTION_SEND whose stream is PROVIDER followed by the photo's asset path. The shared
 * URI is then read as another app would, through query, getType and both descriptor calls. A path
 * with no asset must give a cursor without a size and a FileNotFoundException on open.
 */
package com.mivorio.dev649829.app755437;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The asset path is appended unchanged, so a URI's path is the asset path itself, for example
	 * PROVIDER + "Gallery131449/missing.jpg".
	 */
	private static final String PROVIDER = "content://com.mivorio.dev649829.app755437.provider.FileAssetProvider/";

	@Test
	public void shareOffersThePhotoThroughTheAppsProvider() {
		for (Host.Route route : Host.Route.all()) {
			MivorioActivity screen = route.open();
			// route.choose is given both the context-menu label and the options-menu item id of
			// the share action.
			route.choose(screen, R.string.photo_context_menu_share, R.id.share);
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			assertEquals(Uri.parse(PROVIDER + route.photo()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void anotherAppReadsTheSharedPhotoThroughTheProvider() throws Exception {
		ContentResolver resolver = Host.app().getContentResolver();
		String path = Galleries.G144861.photo(2);
		byte[] photo = Host.asset(path);
		Uri uri = Uri.parse(PROVIDER + path);

		// The single row must give the file name, the last path segment, in both DISPLAY_NAME and
		// DATA. SIZE must equal the asset's byte count.
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			cursor.moveToFirst();
			assertEquals(uri.getLastPathSegment(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
			assertEquals(uri.getLastPathSegment(), cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		for (AssetFileDescriptor descriptor : new AssetFileDescriptor[] {
				resolver.openAssetFileDescriptor(uri, "r"), resolver.openTypedAssetFileDescriptor(uri, "image/*", null)}) {
			try (InputStream in = descriptor.createInputStream()) {
				assertArrayEquals(photo, in.readAllBytes());
			}
		}
	}

	@Test
	public void aPathThatIsNoAssetFailsAndHasNoSize() {
		ContentResolver resolver = Host.app().getContentResolver();
		Uri missing = Uri.parse(PROVIDER + "Gallery131449/missing.jpg");
		try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
			// For a path with no asset the query still returns a cursor, but it has no SIZE
			// column, so getColumnIndex gives -1.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
		try {
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		} catch (FileNotFoundException e) {
			// The exception message is unable_to_open_file formatted with the requested URI.
			assertEquals(Host.app().getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}
}
