/*
 * Robolectric tests, run with native graphics, of single components outside a user flow: the
 * column grid's span count, how the aspect-ratio image view measures, how the index recycler is
 * torn down, Glide's bitmap format, and when an interstitial runs its pending action. Screens come
 * from Host. The interstitial is a local subclass whose ad result is fixed and whose shared log
 * records the order of ad and action.
 */
package com.mivorio.dev649829.app755437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest {
	@Test
	public void columnGridTakesTheSpanCountNearestTheTargetColumnWidthOnceMeasured() {
		Activity000 home = Host.home();
		// Each pair is a container width in pixels and the span count expected once it is laid
		// out: 1000 gives 3 and 2000 gives 5.
		int[][] widthsAndSpans = {{1000, 3}, {2000, 5}};
		for (int[] widthAndSpan : widthsAndSpans) {
			RecyclerView recycler = new RecyclerView(home);
			ColumnGridLayoutManager manager = new ColumnGridLayoutManager(home, 3);
			recycler.setLayoutManager(manager);
			home.setContentView(recycler, new ViewGroup.LayoutParams(widthAndSpan[0], ViewGroup.LayoutParams.MATCH_PARENT));
			// Before layout, the manager still reports the count it was constructed with.
			assertEquals(3, manager.getSpanCount());
			// Idling the main looper runs the pending layout pass, which is when the count is
			// recomputed from the measured width.
			Host.idle();
			assertEquals(widthAndSpan[1], manager.getSpanCount());
			// Attached again, it recounts from the requested 3, not from the count it raised.
			home.setContentView(new View(home));
			home.setContentView(recycler);
			// Checked without idling the looper.
			assertEquals(widthAndSpan[1], manager.getSpanCount());
		}
	}

	@Test
	public void aspectRatioImageViewKeepsTheDrawablesAspectWithinItsSpaceAndAncestorShare() {
		Activity000 home = Host.home();
		GradientDrawable drawable = new GradientDrawable();
		drawable.setSize(100, 50);
		int exactly1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);

		// The pager's photo view: both sides adjusted, no ancestor share.
		ImageView photo = (ImageView) home.getLayoutInflater().inflate(R.layout.photo_page, null).findViewById(R.id.photo);
		photo.setImageDrawable(drawable);
		// Padding sits outside the aspect: the 300x300 content box holds the 2:1 drawable as
		// 300x150, and 20 of padding gives the 320x170 asserted below.
		photo.setPadding(10, 10, 10, 10);
		int exactly320 = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
		photo.measure(exactly320, exactly320);
		assertEquals(320, photo.getMeasuredWidth());
		assertEquals(170, photo.getMeasuredHeight());

		// Half the width and a quarter of the height of a 400x400 ancestor.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.adjust, "width|height")
				.addAttribute(R.attr.heightRatio, "0.25")
				.addAttribute(R.attr.parentId, "@id/pager")
				.addAttribute(R.attr.widthRatio, "0.5")
				.build();
		FrameLayout ancestor = new FrameLayout(home);
		ancestor.setId(R.id.pager);
		// Only the LayoutParams give the ancestor its 400x400; it is never measured here.
		ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
		FrameLayout parent = new FrameLayout(home);
		// The intermediate parent makes the id lookup go above the view's direct parent.
		ancestor.addView(parent);
		AspectRatioImageView view = new AspectRatioImageView(home, attrs);
		parent.addView(view);
		view.setImageDrawable(drawable);
		view.measure(exactly1000, exactly1000);
		// 400 × 0.5 = 200 wide and 400 × 0.25 = 100 high, which also keeps the drawable's 2:1 and
		// stays far below the 1000 offered.
		assertEquals(200, view.getMeasuredWidth());
		assertEquals(100, view.getMeasuredHeight());

		// On a screen with no ancestor of that id, only its own space bounds it.
		parent.removeView(view);
		// Under the activity's content there is no view with the pager id.
		home.setContentView(view);
		view.measure(exactly1000, exactly1000);
		// The full 1000 of width, and 1000 / 2 = 500 of height for the 2:1 drawable.
		assertEquals(1000, view.getMeasuredWidth());
		assertEquals(500, view.getMeasuredHeight());
	}

	@Test
	public void detachedIndexRecyclerDropsItsAdapter() {
		ActivityController<Gallery131449> controller = Robolectric.buildActivity(Gallery131449.class).setup();
		RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
		assertNotNull(recycler.getAdapter());
		// The recycler reference outlives the screen, so after destroy its adapter must be null.
		controller.pause().stop().destroy();
		assertNull(recycler.getAdapter());
	}

	@Test
	public void glideReadsTheAppsModuleAndDecodesThumbnailsAsArgb8888() {
		ImageView thumbnail = (ImageView) Host.item(Host.gallery(R.id.gallery131449), 0).findViewById(R.id.thumbnail);
		// imageOf waits until Glide has delivered the thumbnail before its bitmap config is read.
		assertEquals(Bitmap.Config.ARGB_8888, Host.imageOf(thumbnail).getConfig());
	}

	/** An interstitial whose ad shows or fails as told, logging the ad and the action in turn. */
	private static final class Interstitial extends InterstitialHelperBase {
		final StringBuilder log = new StringBuilder();
		private final int timing;
		/**
		 * showAd returns this, so each case decides whether the ad appears or fails.
		 */
		private final boolean adShows;

		Interstitial(int timing, boolean adShows) {
			this.timing = timing;
			this.adShows = adShows;
		}

		/**
		 * Both hooks are no-ops, so only the timing logic is exercised.
		 */
		@Override
		protected void destroy() {
		}

		@Override
		protected boolean initialize(Activity activity) {
			return true;
		}

		@Override
		protected int getActionTiming() {
			return timing;
		}

		@Override
		protected boolean showAd() {
			log.append("ad ");
			return adShows;
		}

		@Override
		protected boolean isReady() {
			return true;
		}
	}

	/** Asserts the log after show(), after the ad shows and after it closes. */
	private static void assertTiming(int timing, boolean adShows, String shown, String afterShown, String afterClosed) {
		Interstitial interstitial = new Interstitial(timing, adShows);
		// The action appends to the same log, so the string records the order of ad and action.
		interstitial.show(() -> interstitial.log.append("action "));
		// trim drops the trailing space that the last append leaves.
		assertEquals(shown, interstitial.log.toString().trim());
		// finishShow() and then finishDismiss() move the helper through the ad being shown and
		// then closed, and the assertions between them check each step.
		interstitial.finishShow();
		assertEquals(afterShown, interstitial.log.toString().trim());
		interstitial.finishDismiss();
		assertEquals(afterClosed, interstitial.log.toString().trim());
	}

	@Test
	public void interstitialRunsItsActionOnceAtTheMomentItsTimingNames() {
		// BEFORE_SHOW logs the action before the ad, and nothing later adds a second one.
		assertTiming(InterstitialTiming.BEFORE_SHOW, true, "action ad", "action ad", "action ad");
		assertTiming(InterstitialTiming.AFTER_SHOW, true, "ad action", "ad action", "ad action");
		// ON_SHOWN waits for finishShow, and ON_CLOSED, on the next line, waits for finishDismiss.
		assertTiming(InterstitialTiming.ON_SHOWN, true, "ad", "ad action", "ad action");
		assertTiming(InterstitialTiming.ON_CLOSED, true, "ad", "ad", "ad action");
		// When showAd returns false, every timing except BEFORE_SHOW runs the action right after
		// the failed attempt, and never again.
		for (int timing : new int[] {InterstitialTiming.AFTER_SHOW, InterstitialTiming.ON_SHOWN, InterstitialTiming.ON_CLOSED}) {
			assertTiming(timing, false, "ad action", "ad action", "ad action");
		}
	}
}
