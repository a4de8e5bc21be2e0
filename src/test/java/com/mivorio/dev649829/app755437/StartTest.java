/*
 * Checks navigation from the launcher. Home must be titled app_name, and each gallery's entry must
 * open its index class with the gallery's title. Up from an index must start home, and Up from a
 * pager must only finish it.
 */
package com.mivorio.dev649829.app755437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensHomeAndHomeOpensBothGalleries() {
		Activity000 home = Host.home();
		assertEquals(home.getString(R.string.app_name), home.getSupportActionBar().getTitle());
		for (Galleries gallery : Galleries.values()) {
			MivorioActivity index = Host.gallery(gallery.entryId);
			assertEquals(gallery.index, index.getClass());
			assertEquals(index.getString(gallery.title), index.getSupportActionBar().getTitle());
		}
	}

	@Test
	public void upFromAGalleryOpensHomeAndUpFromAPagerReturnsToItsIndex() {
		for (Galleries gallery : Galleries.values()) {
			MivorioActivity index = Host.gallery(gallery.entryId);
			shadowOf(index).clickMenuItem(android.R.id.home);
			Intent up = shadowOf(index).getNextStartedActivity();
			assertEquals(Activity000.class.getName(), up.getComponent().getClassName());
			// FLAG_ACTIVITY_CLEAR_TOP makes Android bring back the existing home and drop the
			// activities above it, rather than stacking a second home.
			assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

			MivorioActivity pager = Host.pager(gallery.entryId, 0);
			shadowOf(pager).clickMenuItem(android.R.id.home);
			// Nothing is started here. Finishing uncovers the index that lies below the pager.
			assertTrue(pager.isFinishing());
		}
	}
}
