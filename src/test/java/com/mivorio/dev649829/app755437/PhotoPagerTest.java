/*
 * Opens every gallery's photo pager through Host under Robolectric with native graphics. It checks
 * which page a pager starts on, what each page shows, the three-item options menu, and the
 * captions toggle, which must survive recreation. Each test loops over all Galleries values and
 * reads pages back with Host.page. assertPage ties the checks to the gallery's own title and
 * caption texts and its photo asset.
 */
package com.mivorio.dev649829.app755437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerTest {
	/**
	 * The ViewPager's current item is checked first, then the page view at that position. Title
	 * and caption must equal gallery.text for that index. The photo is checked by comparing
	 * Host.middle of the shown image with Host.colourOf the photo's asset path, so a wrong picture
	 * fails even when the texts match.
	 */
	private static void assertPage(Galleries gallery, MivorioActivity pager, int position) throws Exception {
		assertEquals(position, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		View page = Host.page(pager, position);
		assertEquals(gallery.text(gallery.titles, position), ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(gallery.text(gallery.captions, position), ((TextView) page.findViewById(R.id.caption)).getText().toString());
		assertEquals(Host.colourOf(gallery.photo(position)), Host.middle(Host.imageOf((ImageView) page.findViewById(R.id.photo))));
	}

	private static int captionVisibility(MivorioActivity pager, int position) {
		return Host.page(pager, position).findViewById(R.id.caption).getVisibility();
	}

	@Test
	public void pagerOpensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
		for (Galleries gallery : Galleries.values()) {
			MivorioActivity pager = Host.pager(gallery.entryId, 1);
			assertEquals(pager.getString(gallery.title), pager.getSupportActionBar().getTitle());
			assertPage(gallery, pager, 1);
			((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2, false);
			Host.idle();
			assertPage(gallery, pager, 2);
		}
	}

	@Test
	public void optionsMenuHoldsCaptionsWallpaperAndShare() {
		for (Galleries gallery : Galleries.values()) {
			Menu menu = shadowOf(Host.pager(gallery.entryId, 0)).getOptionsMenu();
			// The menu must hold exactly these three items, so adding or dropping any item fails
			// the size check.
			assertEquals(3, menu.size());
			assertNotNull(menu.findItem(R.id.captions));
			assertNotNull(menu.findItem(R.id.set_as_wallpaper));
			assertNotNull(menu.findItem(R.id.share));
		}
	}

	@Test
	public void captionsToggleHidesAndShowsCaptionsOnTheCurrentAndLivePages() {
		for (Galleries gallery : Galleries.values()) {
			MivorioActivity pager = Host.pager(gallery.entryId, 1);
			shadowOf(pager).clickMenuItem(R.id.captions);
			// The pager is opened at index 1, so positions 0 and 2 are the neighbouring pages the
			// ViewPager keeps live beside it. The toggle must therefore change those off-screen
			// pages too, not only the current one.
			for (int position = 0; position < 3; position++) {
				assertEquals(View.GONE, captionVisibility(pager, position));
			}
			shadowOf(pager).clickMenuItem(R.id.captions);
			for (int position = 0; position < 3; position++) {
				assertEquals(View.VISIBLE, captionVisibility(pager, position));
			}
		}
	}

	@Test
	public void hiddenCaptionsStayHiddenOverRecreation() {
		for (Galleries gallery : Galleries.values()) {
			// The activity is built here with a controller rather than through Host.pager, so that
			// the test can save its state and recreate it.
			Intent intent = new Intent(Host.app(), gallery.content).putExtra("index_position", 1);
			ActivityController<? extends MivorioActivity> controller =
					Robolectric.buildActivity(gallery.content.asSubclass(MivorioActivity.class), intent).setup();
			shadowOf(controller.get()).clickMenuItem(R.id.captions);
			Bundle state = new Bundle();
			controller.saveInstanceState(state);
			// After one toggle, the saved Bundle must hold CaptionState false. The recreated
			// activity has to read it back so that all three live pages start with captions GONE.
			assertEquals(false, state.getBoolean("CaptionState"));

			controller.recreate();
			Host.idle();
			for (int position = 0; position < 3; position++) {
				assertEquals(View.GONE, captionVisibility(controller.get(), position));
			}
		}
	}
}
