/*
 * Has one method, so a lambda can serve as the listener.
 */
package com.mivorio.dev649829.app755437;

/**
 * Told which adapter position a tap landed on.
 */
public interface ItemClickListener {
	void onItemClick(int position);
}
