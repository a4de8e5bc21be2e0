/*
 * Holds only the playback state enum; the class cannot be instantiated.
 */
package com.mivorio.dev649829.app755437;

/**
 * The audio player's states, as its broadcasts name them.
 */
public final class AudioService {
	private AudioService() {}

	public enum PlaybackState {
		Playing, Paused, Stopped
	}
}
