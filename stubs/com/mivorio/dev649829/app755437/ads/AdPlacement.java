/*
 * Stand-in for the ad service, which is not rebuilt here: where on a screen an ad would go.
 */
package com.mivorio.dev649829.app755437.ads;

public enum AdPlacement {
	CONTENT
}
