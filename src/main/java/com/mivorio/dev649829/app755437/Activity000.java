/*
 * The home screen, and the only screen with no parent: MivorioActivity's onCreate inflates
 * home_main through the setContentView() override and sets up the toolbar, and only then does this
 * class title the screen and route three views' clicks to itself. onClick chooses by view id: each
 * gallery entry starts that gallery's index screen through ActivityLauncher, and the store entry
 * hands this activity to Market231884's runIntent. The overrides report "Home" to analytics, keep
 * the theme's window colour and show no Up arrow.
 */
package com.mivorio.dev649829.app755437;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The home screen: the parent of the gallery screens, with an entry for each gallery and one for
 * the store link.
 */
public class Activity000 extends MivorioActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first: the base onCreate sets the content view, so before it the findViewById
		// calls below would find nothing.
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.app_name);
		findViewById(R.id.gallery131449).setOnClickListener(this);
		findViewById(R.id.gallery144861).setOnClickListener(this);
		findViewById(R.id.store_link).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.gallery131449) {
			ActivityLauncher.start(this, new Intent(this, Gallery131449.class));
		} else if (id == R.id.gallery144861) {
			ActivityLauncher.start(this, new Intent(this, Gallery144861.class));
		} else if (id == R.id.store_link) {
			// The store entry goes through Market231884 rather than ActivityLauncher, which only
			// the gallery entries use.
			new Market231884().runIntent(this);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.home_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.app_name);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Home";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// An empty array makes findParentClass() return null, so no parent can be found from here.
		return new String[0];
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// False hides the Up arrow, since the base passes this value to setDisplayHomeAsUpEnabled.
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
}
