/*
 * Rebuilds MusicTimer from a parcel through its package-private constructor and sizes MusicTimer
 * arrays for the CREATOR field.
 */
package jp.co.telvivio.android.ringtone.utility;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicTimerCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel in) {
		return new MusicTimer(in);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new MusicTimer[size];
	}
}
