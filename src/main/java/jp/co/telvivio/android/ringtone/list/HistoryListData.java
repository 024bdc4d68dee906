/*
 * Pairs one RingtoneHistoryData with two list flags, checked and playing, which the history
 * adapter reads when it draws a row. writeToParcel writes the record, then checked, then playing
 * as ints, and the Parcel constructor reads them back in the same order, so the two must be
 * changed together.
 */
package jp.co.telvivio.android.ringtone.list;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.telvivio.android.ringtone.database.RingtoneHistoryData;

public class HistoryListData implements android.os.Parcelable {
  private RingtoneHistoryData historyData;
  private boolean checked;
  private boolean playing;

  /**
   * Package-private, and reached through HistoryListCreator.createFromParcel.
   */
  HistoryListData(Parcel input) {
    historyData = (RingtoneHistoryData) input.readParcelable(RingtoneHistoryData.class.getClassLoader());
    this.checked = (0 != input.readInt());
    this.playing = (0 != input.readInt());
  }

  /**
   * New rows start unchecked and not playing.
   */
  public HistoryListData(RingtoneHistoryData historyData) {
    this.historyData = historyData;
    this.checked = false;
    this.playing = false;
  }

  public final RingtoneHistoryData getHistoryData() {
    return historyData;
  }

  public final void setChecked(boolean checked) {
    this.checked = checked;
  }

  public final void setPlaying(boolean playing) {
    this.playing = playing;
  }

  public final boolean isChecked() {
    return checked;
  }

  public final boolean isPlaying() {
    return playing;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel output, int flags) {
    output.writeParcelable(this.historyData, flags);
    output.writeInt(this.checked ? 1 : 0);
    output.writeInt(this.playing ? 1 : 0);
  }

  public static final Parcelable.Creator CREATOR = new HistoryListCreator();
}
