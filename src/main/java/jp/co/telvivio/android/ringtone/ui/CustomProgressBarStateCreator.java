/*
 * Parcelable.Creator that rebuilds CustomProgressBar.SavedState objects from a parcel and
 * allocates typed arrays of them.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomProgressBarStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new CustomProgressBar.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CustomProgressBar.SavedState[size];
    }
};
