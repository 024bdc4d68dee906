/*
 * Runs on each tick to compute a MusicTimer's display time from AudioEditor, caps it at the stop
 * time or length, and notifies the listener only when it has grown. When the editor's position has
 * not moved since the last tick, it estimates progress from wall-clock time.
 */
package jp.co.telvivio.android.ringtone.utility;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.util.DebugLog;

final class TextTimeUpdater implements Runnable {
	private MusicTimer timer;

	TextTimeUpdater(final MusicTimer timer) {
		super();
		this.timer  = timer;
	}
	@Override
	public final void run() {
		int currentTextTime;
		int stopTime;
		if (timer.timeMode == 0) {
			// Mode 0 scales the distance from baseTime by playback speed. For example, base 1000,
			// position 3000 and speed 1.5 give 1000 + 2000 × 1.5 = 4000.
			currentTextTime = timer.baseTime + (int) ((AudioEditor.getInstance().getCurrentTime() - timer.baseTime) * AudioEditor.getInstance().getSpeed());
			stopTime    = AudioEditor.getInstance().getStopTime();
		} else {
			currentTextTime = AudioEditor.getInstance().getCurrentTime() - timer.baseTime;
			stopTime    = AudioEditor.getInstance().getLength();
		}

		final long currentTickTime = System.currentTimeMillis();

		// 再生位置が変わらないときは経過時間から補間する
		if (timer.lastTextTime == currentTextTime && currentTextTime > 0 && timer.lastTickTime > 0) {
			if (timer.timeMode == 0) {
				currentTextTime = (int) (currentTextTime + (int) (currentTickTime - timer.lastTickTime) * AudioEditor.getInstance().getSpeed());
			} else {
				currentTextTime = currentTextTime + (int) (currentTickTime - timer.lastTickTime);
			}
		} else {
			timer.lastTextTime = currentTextTime;
			timer.lastTickTime = currentTickTime;
		}

		// Capped so the display never passes the stop time in mode 0 or the length in mode 1.
		final int targetTextTime = Math.min(currentTextTime, stopTime);
		// 前回より進んだときだけ通知する
		if (targetTextTime  > timer.prevTextTime) {
			timer.prevTextTime = targetTextTime;
			if (timer.listener != null) {
				timer.listener.onTextTime(targetTextTime);
			}
		}
		DebugLog.logDebug("mPrevTextTime: " + timer.prevTextTime);
		DebugLog.logDebug("currentTextTime: " + targetTextTime);
	}
}
