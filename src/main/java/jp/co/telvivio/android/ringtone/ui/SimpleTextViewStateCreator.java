/*
 * Parcelable.Creator held as SimpleTextView.SavedState.CREATOR; it rebuilds that state from a
 * parcel and allocates typed arrays of it.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleTextViewStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new SimpleTextView.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SimpleTextView.SavedState[size];
    }
};
