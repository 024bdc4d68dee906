package jp.co.telvivio.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.dialogs.SaveProgressDialog;

/** ConvertLib behind the load (LoadingDialog, LoadTask) and the save (SaveProgressDialog, RingtoneConvertTask). */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
	private EditRingToneActivity editor;

	@Before
	public void setUp() {
		TestHost.mountStorage();
		editor = TestHost.startEditor();
	}

	private static ByteBuffer read(File file) throws Exception {
		return ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Loads the track in the editor and returns the frames of its WAV, which must be 44.1 kHz stereo 16-bit. */
	private int loadFrames(File track) throws Exception {
		TestHost.registerTrack(track, "Tone", "Tester", "Album", "2011");
		TestHost.load(editor, track);
		File dat = new File(AudioEditor.getInstance().getAudioPath());
		assertTrue(dat.getName().endsWith(".dat"));
		ByteBuffer wav = read(dat);
		assertEquals("RIFFWAVEfmt data", new String(wav.array(), 0, 4, StandardCharsets.US_ASCII)
				+ new String(wav.array(), 8, 8, StandardCharsets.US_ASCII)
				+ new String(wav.array(), 36, 4, StandardCharsets.US_ASCII));
		assertEquals(1, wav.getShort(20));
		assertEquals(2, wav.getShort(22));
		assertEquals(44100, wav.getInt(24));
		assertEquals(16, wav.getShort(34));
		assertEquals(dat.length() - 44, wav.getInt(40));
		assertEquals(dat.length() - 8, wav.getInt(4));
		return wav.getInt(40) / 4;
	}

	@Test
	public void mp3AndWavLoadToCanonicalWav() throws Exception {
		File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.mp3");
		try (InputStream in = getClass().getResourceAsStream("/tone.mp3")) {
			Files.copy(in, mp3.toPath());
		}
		assertEquals(6 * 44100, loadFrames(mp3), 1152);
		assertEquals(6000, AudioEditor.getInstance().getMaxTime(), 30);

		assertEquals(7 * 44100, loadFrames(TestHost.writeTone("mono.wav", 7, 22050, 1)));
		assertEquals(7000, AudioEditor.getInstance().getMaxTime());
	}

	@Test
	public void unreadableFilesGiveTheirDialogs() throws Exception {
		File garbage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garbage.mp3");
		Files.write(garbage.toPath(), new byte[100000]);
		TestHost.pick(editor, garbage);
		TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.MSG_ERRPR_PROTECTED), shadowOf(dialog).getMessage().toString());
		dialog.dismiss();

		TestHost.pick(editor, new File(garbage.getParent(), "missing.mp3"));
		TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertEquals(editor.getString(R.string.MSG_ERROR_NOFILE),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!editor.findViewById(R.id.buttonControlSave).isEnabled());
	}

	@Test
	public void rangeEncodesToTaggedOggVorbis() throws Exception {
		loadFrames(TestHost.writeTone("tone.wav", 6, 44100, 2));
		SaveProgressDialog dialog = SaveProgressDialog.create(editor, "Tagged.ogg", "Title", "Album", "2011", "Artist", true);
		dialog.show();
		TestHost.waitFor(() -> !dialog.isShowing());
		assertEquals(0, dialog.getResult());

		ByteBuffer ogg = read(dialog.getOutputFile());
		String text = new String(ogg.array(), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("OggS"));
		int id = text.indexOf("\u0001vorbis");
		assertEquals(2, ogg.get(id + 11));
		assertEquals(44100, ogg.getInt(id + 12));
		int comment = text.indexOf("\u0003vorbis");
		assertTrue(comment > id);
		for (String tag : new String[] { "ARTIST=Artist", "TITLE=Title", "ALBUM=Album", "DATE=2011" }) {
			assertTrue(tag, text.indexOf(tag, comment) > comment);
		}
		// the granule position of the last page counts the frames encoded: the 6 s range
		assertEquals(6 * 44100, ogg.getLong(text.lastIndexOf("OggS") + 6), 441);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
