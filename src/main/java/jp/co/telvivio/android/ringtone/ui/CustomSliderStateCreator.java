/*
 * Parcelable.Creator that rebuilds CustomSlider.SavedState objects from a parcel and allocates
 * typed arrays of them.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomSliderStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new CustomSlider.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CustomSlider.SavedState[size];
    }
};
