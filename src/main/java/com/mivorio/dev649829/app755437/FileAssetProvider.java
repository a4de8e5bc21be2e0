/*
 * Serves files bundled in the app's assets through content URIs, where the URI path without its
 * leading slash names the asset. The two descriptor-returning open methods open that asset through
 * the AssetManager fetched in onCreate, turning any failure into FileNotFoundException with a
 * localized message. query reports the name, MIME type and, when readable, the size. Every file is
 * typed image/jpeg, while insert, update, delete and plain openFile change or return nothing.
 */
package com.mivorio.dev649829.app755437;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager = null;

	private static String buildErrorMessage(Uri uri) {
		// The text comes from the app's string resource, with the URI filled in as its argument.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	/**
	 * The asset that the URI's path names, without the leading '/', or null when the path is
	 * empty or missing.
	 */
	private static String assetFileName(Uri uri) {
		// For example, the path /photos/a.jpg gives the asset name photos/a.jpg.
		return uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
	}

	//
	//Public callable interface:
	//

	@Override
	public int delete(Uri uri /* not nullable */, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri /* not nullable */) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri /* not nullable */, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Every open and query goes through this manager, so they depend on onCreate having run
		// first.
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri /* not nullable */, String mode) throws FileNotFoundException {
		String assetFileName = assetFileName(uri);

		//Sanity check first:
		if (null == assetFileName) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		} else {
			//Handle IO errors…
			try {
				// A missing asset makes openFd throw IOException, which is rethrown as the
				// FileNotFoundException the provider methods declare.
				return assetManager.openFd(assetFileName);
			} catch (IOException ioe) {
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri /* not nullable */, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri /* not nullable */, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String assetFileName = assetFileName(uri);

		//Sanity check first:
		if (null == assetFileName) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		} else {
			//Handle IO errors…
			try {
				return assetManager.openFd(assetFileName);
			} catch (IOException ioe) {
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}
	}

	@Override
	public Cursor query(Uri uri /* not nullable */, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String assetFileName = assetFileName(uri);

		// Zero means unknown, as for an empty path or an unreadable asset, and drops the SIZE
		// column.
		long size = 0;

		//Sanity and exception protection:
		if (null != assetFileName) {
			try {
				//Open the asset descriptor to get its size:
				AssetFileDescriptor assetFileDes = assetManager.openFd(assetFileName);
				if (null != assetFileDes) {
					size = assetFileDes.getLength();
					// The descriptor is opened only to read its length, so it is closed at once.
					assetFileDes.close();
				}
			} catch (IOException ioe) {
				//Size stays unknown (0)
			}
		}

		// The caller's projection is ignored; the columns depend only on whether a size was found.
		String projArray[] = (0 != size
								  ? new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
								  : new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});

		MatrixCursor cursor = new MatrixCursor(projArray);
		if (0 != size) {
			// The display name and DATA both hold the last path segment, e.g. a.jpg for
			// /photos/a.jpg.
			cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
		} else {
			cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		}

		return cursor;
	}
	@Override
	public int update(Uri uri /* not nullable */, ContentValues values/* not nullable */, String selection, String[] selectionArgs) {
		return 0;
	}
}
