/*
 * Parcelable.Creator held as RangeCustomSlider.SavedState.CREATOR; it rebuilds that state from a
 * parcel and allocates typed arrays of it.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class RangeCustomSliderStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new RangeCustomSlider.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RangeCustomSlider.SavedState[size];
    }
};
