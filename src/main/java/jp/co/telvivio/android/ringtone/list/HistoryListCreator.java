/*
 * Rebuilds HistoryListData rows from a Parcel and allocates typed arrays for them, and it serves
 * as HistoryListData.CREATOR.
 */
package jp.co.telvivio.android.ringtone.list;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryListCreator implements Parcelable.Creator {
  public final Object createFromParcel(Parcel input) {
    return new HistoryListData(input);
  }

  public final Object[] newArray(int size) {
    return new HistoryListData[size];
  }
}
