/*
 * Robolectric tests of each gallery's index screen, reached as a user would reach it, from the
 * home entry. They check the thumbnail count and images, that a tap opens the pager, the
 * long-press menu, and that an image arriving late leaves a rebound view alone. Images are
 * compared by the colour of their middle pixel, which Host also reads straight from the assets for
 * the expected value.
 */
package com.mivorio.dev649829.app755437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest {
	@Test
	public void eachIndexShowsOneThumbnailPerEntryWithItsOwnImage() throws Exception {
		for (Galleries gallery : Galleries.values()) {
			MivorioActivity index = Host.gallery(gallery.entryId);
			String[] thumbnails = index.getResources().getStringArray(gallery.thumbnails);
			// The adapter must hold exactly one item per thumbnail file.
			assertEquals(thumbnails.length, ((RecyclerView) index.findViewById(R.id.recycler)).getAdapter().getItemCount());
			for (int i = 0; i < thumbnails.length; i++) {
				ImageView thumbnail = (ImageView) Host.item(index, i).findViewById(R.id.thumbnail);
				// A matching middle colour shows each thumbnail got its own asset, since each
				// placeholder has a colour of its own.
				assertEquals(Host.colourOf(gallery.folder() + thumbnails[i]), Host.middle(Host.imageOf(thumbnail)));
			}
		}
	}

	@Test
	public void tapOnTheThirdThumbnailOpensThePagerAtIndexTwo() {
		for (Galleries gallery : Galleries.values()) {
			MivorioActivity index = Host.gallery(gallery.entryId);
			// Position 2 is the third thumbnail.
			Host.item(index, 2).performClick();
			Intent pager = shadowOf(index).getNextStartedActivity();
			assertEquals(gallery.content.getName(), pager.getComponent().getClassName());
			// The -1 default makes a missing extra fail, instead of passing as 0.
			assertEquals(2, pager.getIntExtra("index_position", -1));
		}
	}

	@Test
	public void longPressOffersSetAsWallpaperAndShare() {
		for (Galleries gallery : Galleries.values()) {
			AlertDialog menu = Host.longPress(Host.item(Host.gallery(gallery.entryId), 1));
			assertEquals(Host.app().getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
			ListView items = menu.getListView();
			// Exactly two items, with wallpaper first and share second.
			assertEquals(2, items.getCount());
			assertEquals(Host.app().getString(R.string.photo_context_menu_wallpaper), items.getItemAtPosition(0).toString());
			assertEquals(Host.app().getString(R.string.photo_context_menu_share), items.getItemAtPosition(1).toString());
		}
	}

	@Test
	public void anImageLoadedForAnAssetTheViewNoLongerWaitsForIsOnlyCached() {
		Activity000 home = Host.home();
		ImageCache cache = ImageCache.getInstance(home);
		ImageView view = new ImageView(home);
		String first = Galleries.G131449.photo(0);
		String second = Galleries.G131449.photo(1);
		// The view was bound to the first asset, then rebound to the second before the first arrived.
		view.setTag(second);
		// The first call misses and starts a load whose ThumbnailTask targets the view.
		cache.getDrawable(first, new ThumbnailTask(view, first));
		// Polling calls getDrawable again, starting another load on each miss, and ends once a
		// delivery has put the first asset into the cache.
		Host.waitFor(() -> cache.getDrawable(first, new ThumbnailTask(view, first)) != null);
		// The tag names the second asset, so ThumbnailTask only cached the image: the view stays
		// empty and keeps its tag.
		assertNull(view.getDrawable());
		assertEquals(second, view.getTag());
	}
}
