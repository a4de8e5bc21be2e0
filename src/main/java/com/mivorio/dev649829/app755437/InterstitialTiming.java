/*
 * Int codes for when the pending action runs: before the ad, right after showing it, once it is
 * shown, or once it is closed.
 */
package com.mivorio.dev649829.app755437;

/**
 * When InterstitialHelperBase runs its pending action, relative to the ad.
 */
public final class InterstitialTiming {
	private InterstitialTiming() {}

	public static final int BEFORE_SHOW = 0;
	public static final int AFTER_SHOW = 1;
	public static final int ON_SHOWN = 2;
	public static final int ON_CLOSED = 3;
}
