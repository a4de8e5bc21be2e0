/*
 * Base for interstitial ad helpers: subclasses supply setup, display, readiness and teardown, and
 * getActionTiming picks when the caller's action runs. show stores the action and runs it before
 * showAd for BEFORE_SHOW, right after it for AFTER_SHOW, or at once if showAd fails. For ON_SHOWN
 * and ON_CLOSED the action waits until the subclass calls finishShow or finishDismiss.
 * runPendingAction clears the action after running it, so it runs at most once per show. The class
 * also holds static audio state that AudioServiceReceiver updates.
 */
package com.mivorio.dev649829.app755437;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean enabled = true;

    /**
     * Nulling the action after running it makes later calls from the other timing hooks do
     * nothing.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    private Runnable pendingAction;

    abstract protected void destroy();

    abstract protected boolean initialize(Activity activity);

    abstract protected int getActionTiming();

    public final boolean show(Runnable action) {
        boolean result = false;

        pendingAction = action;

        if (getActionTiming() == InterstitialTiming.BEFORE_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialDone();
        }

        result = showAd();

        // A failed showAd runs the action immediately, so the caller's action still runs even when
        // no ad appears.
        if (!result || getActionTiming() == InterstitialTiming.AFTER_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialDone();
        }

        return result;
    }

    abstract protected boolean showAd();

    abstract protected boolean isReady();

    protected final void finishShow() {
        // Runs the action here for the ON_SHOWN timing; ON_CLOSED waits for finishDismiss.
        // AdHelper is told the interstitial is done in every case.
        if (getActionTiming() == InterstitialTiming.ON_SHOWN) {
            runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }

    protected final void finishDismiss() {
        if (getActionTiming() == InterstitialTiming.ON_CLOSED) {
            runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }

    protected void refresh() {
    }

    static AudioItem currentAudio;
    static boolean audioPending;
    static AudioServiceReceiver audioReceiver;

    static Context appContext;

    /**
     * When a matching broadcast reports the Paused state while audioPending is set, it stores the
     * parcelable extra as currentAudio and clears audioPending. Every other state is ignored.
     * PlaybackState.valueOf requires the state extra to match a constant name exactly.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String stateName = intent.getStringExtra("");
                    AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateName);
                    switch (state) {
                        case Paused:
                            if (audioPending) {
                                currentAudio = intent.getParcelableExtra("");
                                audioPending = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

}
