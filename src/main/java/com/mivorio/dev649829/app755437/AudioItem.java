/*
 * A Parcelable that carries no fields: writing adds nothing to the parcel, and reading one back
 * reads nothing and yields a fresh empty instance.
 */
package com.mivorio.dev649829.app755437;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public final AudioItem createFromParcel(Parcel source) {
			return new AudioItem();
		}
		@Override public final AudioItem[] newArray(int size) { return new AudioItem[size]; }
	};

	/**
	 * Private, so instances come only through CREATOR.
	 */
	private AudioItem() {}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
	}
}
