package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.telvivio.android.ringtone.control.AudioEditor;

/** Jobs 2, 3, 4 and 10: the editor screen. */
@RunWith(RobolectricTestRunner.class)
public class EditRingToneActivityTest {
	private EditRingToneActivity editor;

	@Before
	public void setUp() {
		TestHost.mountStorage();
		editor = TestHost.startEditor();
	}

	@Test
	public void pickedWavLoads() throws Exception {
		File track = TestHost.writeTone("tone.wav", 12, 44100, 2);
		TestHost.registerTrack(track, "Tone", "Tester", "Album", "2011");
		TestHost.load(editor, track);
		assertEquals(12000, AudioEditor.getInstance().getMaxTime());
		assertEquals("Tone", ((TextView) editor.findViewById(R.id.textViewDescription)).getText().toString());
		assertEquals("Tester", ((TextView) editor.findViewById(R.id.textViewArtist)).getText().toString());
		assertTrue(AudioEditor.getInstance().getAudioPath().endsWith(".dat"));
	}
}
