package jp.co.telvivio.android.ringtone.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Carries min, max and progress across instance-state save and restore.
 */
class CustomProgressBar$SavedState extends View.BaseSavedState {
  int savedMin = 0;
  int savedMax = 0;
  int savedProgress = 0;

  CustomProgressBar$SavedState(Parcelable parcel) {
    super(parcel);
  }

  /**
   * Reads the superclass state first, then min, max and progress, in the same order writeToParcel
   * writes them.
   */
  CustomProgressBar$SavedState(Parcel in) {
    super(in);
    savedMin = in.readInt();
    savedMax = in.readInt();
    savedProgress = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeInt(savedMin);
    out.writeInt(savedMax);
    out.writeInt(savedProgress);
  }

  public static final Parcelable.Creator CREATOR = new CustomProgressBarStateCreator();
}
