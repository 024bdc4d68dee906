package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvivio.android.ringtone.control.AudioEditor;

/** The effect engine (EffectLib) as AudioEditor drives it when it renders a range for a save. */
@RunWith(RobolectricTestRunner.class)
public class AudioEditorTest {
	private static final int RATE = 44100;
	private AudioEditor editor;
	private File out;

	@Before
	public void setUp() throws Exception {
		editor = AudioEditor.getInstance();
		// A 20 s stereo tone of amplitude 8000 (the track's decoded ART*.dat has this format).
		editor.loadFile(TestHost.writeTone("engine.wav", 20, RATE, 2).getPath());
		editor.setFadeIn(false);
		editor.setFadeOut(false);
		out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "render.wav");
	}

	/** The rendered samples; the header's data size must match what was written. */
	private short[] render(int startMs, int lengthMs, boolean normalize) throws Exception {
		editor.setStartTime(startMs);
		editor.setLength(lengthMs);
		assertTrue(editor.exportToFile(out, normalize, null));
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(2, wav.getShort(22));
		assertEquals(RATE, wav.getInt(24));
		assertEquals("data size in the header", wav.capacity() - 44, wav.getInt(40));
		short[] samples = new short[(wav.capacity() - 44) / 2];
		wav.position(44);
		wav.asShortBuffer().get(samples);
		return samples;
	}

	private static int peak(short[] samples, int from, int to) {
		int peak = 0;
		for (int i = from; i < to; i++) {
			peak = Math.max(peak, Math.abs(samples[i]));
		}
		return peak;
	}

	@Test
	public void rendersTheRangeAtTheSetVolume() throws Exception {
		short[] full = render(2000, 6000, false);
		assertEquals(6 * RATE * 2, full.length, 2 * 2);
		assertEquals(8000, peak(full, 0, full.length), 40);

		editor.setVolume(0.5f);
		short[] half = render(2000, 6000, false);
		assertEquals(full.length, half.length);
		assertEquals(4000, peak(half, 0, half.length), 20);
		// Sample by sample, not just the peak.
		for (int i = 0; i < full.length; i += 997) {
			assertEquals(full[i] / 2.0, half[i], 1.0);
		}
	}

	@Test
	public void speedTwoConsumesTwiceTheInput() throws Exception {
		editor.setSpeed(2f);
		short[] fast = render(0, 5000, false);
		// 5 s of output from 10 s of the track.
		assertEquals(10000, editor.getEndTime());
		assertEquals(5 * RATE * 2, fast.length, 2 * 2);
		// The 440 Hz tone comes out at 880 Hz: twice the zero crossings in the same output time.
		assertEquals(2 * 440 * 2, crossings(fast, 0, RATE * 2), 4);
		// No gaps: every 10 ms of output holds the tone.
		for (int i = 0; i + 882 <= fast.length; i += 882) {
			assertTrue("silent block at " + i, peak(fast, i, i + 882) > 7000);
		}
		// Reset goes back to speed 1 and a 30 s range, which the 20 s track cuts to 20 s.
		editor.reset(RuntimeEnvironment.getApplication());
		assertEquals(20000, editor.getEndTime());
		assertEquals(20000, editor.getLength());
	}

	private static int crossings(short[] samples, int from, int to) {
		int count = 0;
		for (int i = from + 2; i < to; i += 2) {
			if ((samples[i - 2] < 0) != (samples[i] < 0)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void fadesStartAtSilenceAndEndAtSilence() throws Exception {
		editor.setFadeIn(true);
		editor.setFadeOut(true);
		short[] faded = render(3000, 6000, false);
		int tenMs = RATE / 100 * 2;
		assertTrue(peak(faded, 0, tenMs) < 8000 / 50);
		// Half way through the 1 s fade-in about half the amplitude.
		assertEquals(4000, peak(faded, RATE, RATE + tenMs), 300);
		assertEquals(8000, peak(faded, 3 * RATE * 2, 3 * RATE * 2 + tenMs), 40);
		assertTrue(peak(faded, faded.length - tenMs, faded.length) < 8000 / 50);
	}

	@Test
	public void normalizeBringsAQuietPeakToFullScale() throws Exception {
		editor.setVolume(0.5f);
		short[] normalized = render(0, 5000, true);
		assertTrue(peak(normalized, 0, normalized.length) >= 32700);
		// The gain is the export's own: a later render without normalize is quiet again.
		assertEquals(4000, peak(render(0, 5000, false), 0, 5 * RATE * 2), 20);
	}
}
