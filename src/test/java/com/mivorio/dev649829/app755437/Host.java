/*
 * Test helpers that reach the app only as a user or the system would. home() starts the launcher
 * activity named in the manifest. Each later screen is started from the intent the previous screen
 * recorded, so navigation runs through the app's own click handlers. The helpers build on each
 * other: gallery() uses home(), pager() uses gallery(), and Route picks one of three ways to a
 * photo's menu. Waiting means idling the main looper and sleeping between checks, because Glide
 * decodes on its own threads.
 */
package com.mivorio.dev649829.app755437;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: starts the app's screens as Android would, from the manifest's
 * launcher and from the intents the screens start, and drives them.
 */
final class Host {
	private Host() {}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Activity000 home() {
		// The cast assumes the manifest's launcher is Activity000; any other launcher fails here
		// with ClassCastException.
		return (Activity000) start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	static Activity start(Intent intent) {
		try {
			// Only explicit intents work; an intent with no component throws NullPointerException
			// here.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume and makes it visible, as
			// a launched screen would be.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that the given one started last. */
	static Activity next(Activity from) {
		// getNextStartedActivity() removes the intent it returns, so each start is consumed once;
		// with none queued it returns null, and start() then throws.
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Opens a gallery's index screen from the home screen's entry. */
	static MivorioActivity gallery(int entryId) {
		Activity000 home = home();
		// The click runs the home screen's own onClick, which records the gallery's intent for
		// next() to start.
		home.findViewById(entryId).performClick();
		return (MivorioActivity) next(home);
	}

	static View item(MivorioActivity gallery, int position) {
		RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
		// A position that isn't laid out has no holder, so only items on screen can be fetched;
		// for any other position this throws.
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Opens a gallery's pager from a tap on the thumbnail at that position. */
	static MivorioActivity pager(int entryId, int position) {
		MivorioActivity gallery = gallery(entryId);
		item(gallery, position).performClick();
		return (MivorioActivity) next(gallery);
	}

	/** The view of the pager's page at that position, found by where the pager laid it out. */
	static View page(MivorioActivity pager, int position) {
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			View child = viewPager.getChildAt(i);
			int pagesFromCurrent = position - viewPager.getCurrentItem();
			// A page sits one pager width plus margin per page away from the current one: with
			// scrollX 960, width 480, margin 0 and current item 2, page 1 is the child at left 960
			// + 480 × -1 = 480.
			if (child.getLeft() == viewPager.getScrollX() + (viewPager.getWidth() + viewPager.getPageMargin()) * pagesFromCurrent) {
				return child;
			}
		}
		// A page too far from the current one has no child view, and it fails here.
		throw new AssertionError("no page " + position);
	}

	static void idle() {
		// Runs the tasks queued on the main looper that are due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run, and Glide's threads deliver, until done. */
	static void waitFor(BooleanSupplier done) {
		// At most 500 rounds of a 10 ms sleep, so about five seconds plus the idle work; the
		// condition is checked before each round, so one that is already true returns at once.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits until the view shows an image, and returns it. */
	static Bitmap imageOf(ImageView view) {
		// Only a BitmapDrawable counts as loaded, so an empty view or another kind of drawable
		// keeps it waiting.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static byte[] asset(String path) throws IOException {
		try (InputStream in = app().getAssets().open(path)) {
			return in.readAllBytes();
		}
	}

	/** The colour at the middle of the asset's image; each placeholder has its own. */
	static int colourOf(String assetPath) throws IOException {
		try (InputStream in = app().getAssets().open(assetPath)) {
			// Decodes the asset directly, without the app or Glide, to give the value a screen's
			// image is compared against.
			return middle(BitmapFactory.decodeStream(in));
		}
	}

	static int middle(Bitmap bitmap) {
		// Integer halving picks the centre: a 5x3 bitmap gives pixel (2, 1). The result is the
		// packed ARGB int.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Long-presses the view and returns the context menu it opens. */
	static AlertDialog longPress(View view) {
		view.performLongClick();
		// Idling lets the long click's posted work, including opening the menu, run before the
		// dialog is fetched.
		idle();
		// Takes the latest dialog, so a press that opened none returns an older dialog or null.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Chooses the context menu's item with that title. */
	static void choose(AlertDialog menu, int titleId) {
		ListView list = menu.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// The list's items are the menu's MenuItems, matched by title against the resource
			// string.
			if (((MenuItem) list.getItemAtPosition(i)).getTitle().equals(app().getString(titleId))) {
				// Clicks with no view, using the index as both position and id.
				list.performItemClick(null, i, i);
				// Idling lets the selection's work run before the helper returns.
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + app().getString(titleId));
	}

	/**
	 * A way to a photo's Set as wallpaper or Share: the index screen's context menu, or the
	 * pager's options menu or context menu.
	 */
	static final class Route {
		final Galleries gallery;
		final int position;
		final boolean index;
		/**
		 * Read only when index is false; an index route always uses the context menu.
		 */
		final boolean contextMenu;

		private Route(Galleries gallery, int position, boolean index, boolean contextMenu) {
			this.gallery = gallery;
			this.position = position;
			this.index = index;
			this.contextMenu = contextMenu;
		}

		/** Every way on every gallery, each at a photo other than the first. */
		static List<Route> all() {
			List<Route> routes = new ArrayList<>();
			for (Galleries gallery : Galleries.values()) {
				routes.add(new Route(gallery, 1, true, true));
				// The options-menu route opens the pager at photo 2, while the other routes use
				// photo 1, so each route names a photo other than the first.
				routes.add(new Route(gallery, 2, false, false));
				routes.add(new Route(gallery, 1, false, true));
			}
			return routes;
		}

		MivorioActivity open() {
			// An index route opens only the index; its position matters only when choose() picks
			// the item.
			return index ? gallery(gallery.entryId) : pager(gallery.entryId, position);
		}

		void choose(MivorioActivity screen, int contextMenuTitle, int optionsItemId) {
			if (index) {
				Host.choose(longPress(item(screen, position)), contextMenuTitle);
			} else if (contextMenu) {
				// The photo is found on the page at the route's position, not on whichever page
				// happens to be first.
				Host.choose(longPress(page(screen, position).findViewById(R.id.photo)), contextMenuTitle);
			} else {
				// The options item id is used only here, and the context-menu title only in the
				// other two branches.
				shadowOf(screen).clickMenuItem(optionsItemId);
			}
		}

		String photo() {
			// The asset path that the chosen action is expected to use.
			return gallery.photo(position);
		}
	}
}
