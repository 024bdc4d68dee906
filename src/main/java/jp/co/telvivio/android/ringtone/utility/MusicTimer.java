/*
 * Counts display time for playback by running a TextTimeUpdater on a PeriodicTimer, which reads
 * AudioEditor and passes new values to the listener. Mode 0 reports positions from the editor's
 * start time and mode 1 reports time elapsed since it.
 */
package jp.co.telvivio.android.ringtone.utility;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.telvivio.android.ringtone.common.utility.PeriodicTimer;
import jp.co.telvivio.android.ringtone.control.AudioEditor;

/**
 * Drives a periodic TextTimeUpdater that turns the editor position into a display time. Only the
 * paused flag, time mode and whether the ticker runs go into the parcel.
 */
public class MusicTimer implements Parcelable {
	public static final Parcelable.Creator CREATOR = new MusicTimerCreator();

	long lastTickTime = 0;
	int lastTextTime = 0;
	int prevTextTime = 0;
	int baseTime = 0;
	private boolean paused = false;
	int timeMode = 0;
	TextTimeListener listener = null;

	private PeriodicTimer ticker;

	public MusicTimer() {
		// The ticker runs nothing until restart hands it a TextTimeUpdater.
		ticker = new PeriodicTimer(100);
	}

	/**
	 * Reads the three ints in the order writeToParcel wrote them; a running ticker is rebuilt with
	 * counters taken fresh from AudioEditor.
	 */
	MusicTimer(final Parcel in) {
		this();
		paused = in.readInt() != 0;
		timeMode = in.readInt();
		final boolean wasRunning = in.readInt() != 0;
		if (wasRunning) {
			restart(false);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * With paused true the base and last times are kept, so resuming continues from where the
	 * count stopped. Otherwise they are reset: with start time 5000, mode 0 sets prevTextTime to
	 * 5000 so nothing is reported until the position passes it, while mode 1 counts from 0.
	 */
	private void restart(final boolean paused) {
		if (ticker.isRunning()) {
			cancel();
		}
		ticker.start(new TextTimeUpdater(this));
		if (!paused) {
			if (timeMode == 0) {
				baseTime = AudioEditor.getInstance().getStartTime();
				lastTickTime  = 0;
				lastTextTime  = baseTime;
				prevTextTime  = baseTime;
			} else {
				baseTime = AudioEditor.getInstance().getStartTime();
				lastTickTime  = 0;
				lastTextTime  = 0;
				prevTextTime  = 0;
			}
		}
	}

	public final void start() {
		restart(false);
	}

	public final void setListener(final TextTimeListener listener) {
		this.listener = listener;
	}

	public final void resetTimeMode() {
		timeMode = 0;
	}

	/**
	 * Clears paused, so togglePause must set the flag after calling it.
	 */
	public final void cancel() {
		ticker.stop();
		paused = false;
	}

	public final void togglePause() {
		if (!paused) {
			this.cancel();
			paused = true;
		} else {
			// Resumes without resetting counters, then clears paused, which restart leaves
			// untouched.
			restart(true);
			paused = false;
		}
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeInt(paused?1:0);
		out.writeInt(timeMode);
		out.writeInt(ticker.isRunning()?1:0);
	}
}
