/*
 * Base of every screen. Subclasses answer the abstract questions, and onCreate acts on those
 * answers in a fixed order: a detail screen's theme override first, then super.onCreate, the
 * optional window background, the subclass's layout, and finally the toolbar found in that layout.
 * onResume logs the screen's type and title each time the screen comes to the front. Up is handled
 * here for every screen. A detail screen finishes. Any other screen restarts the first parent
 * class it names that exists, with CLEAR_TOP. With no such class, the press is consumed and
 * nothing happens. ReachabilityChecker answers, for a given navigation style, whether that search
 * would find a parent.
 */
package com.mivorio.dev649829.app755437;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail overrides to a detail screen's theme, sets the content
 * view and the toolbar, and handles Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/**
	 * The style applied over the theme of a detail screen.
	 */
	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			// Applied before super.onCreate and the layout, so that views inflated from the theme
			// already see the overrides.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		if (getHandleCustomWindowColor()) {
			getWindow().setBackgroundDrawableResource(R.color.primary);
		}
		setContentView();
		if (isToolbarEnabled()) {
			// The toolbar is looked up in the layout that setContentView() set just above, so
			// these two steps must stay in this order.
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stand-in for the analytics service, which is not rebuilt: the screen view is logged.
		Log.i("Analytics", getActivityTypeForAnalytics() + ": " + getActivityTitleForAnalytics());
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Class<?> parentClass = findParentClass();
			// Checked before the parent class, so a detail screen only returns to whatever opened
			// it, even when it names a parent.
			if (isDetailActivity()) {
				finish();
			} else if (parentClass != null) {
				// CLEAR_TOP closes the screens above an existing instance of the parent instead of
				// stacking a second copy.
				startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			// The Up press counts as handled even when no parent was found.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns the first class named by getParentClassNamesArray() that exists, or null.
	 */
	Class<?> findParentClass() {
		for (String name : getParentClassNamesArray()) {
			try {
				// Names must be fully qualified; a name that fails to load is skipped, and the
				// first one that loads wins.
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				// try the next name
			}
		}
		return null;
	}

	public static class ReachabilityChecker {
		/**
		 * A parent is reachable with the "material" navigation style, which shows Up, when the
		 * screen names a parent class that exists.
		 */
		public boolean isReachable(Context context, String style) {
			// Any style other than "material", or a context that isn't a MivorioActivity, gives
			// false without searching for a parent.
			return "material".equals(style) && context instanceof MivorioActivity
					&& ((MivorioActivity) context).findParentClass() != null;
		}
	}
}
