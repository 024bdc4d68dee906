/*
 * Rebuilds a SaveDialogHelper from a Parcel through its Parcel constructor and makes typed arrays
 * for unparcelling.
 */
package jp.co.telvivio.android.ringtone.control;

import android.os.Parcel;
import android.os.Parcelable;

final class SaveDialogHelperCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new SaveDialogHelper(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SaveDialogHelper[size];
    }
}
