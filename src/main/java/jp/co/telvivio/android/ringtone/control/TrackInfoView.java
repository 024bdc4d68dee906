/*
 * Binds three views of an activity's layout and fills them with a track's artwork, description and
 * artist. The constructor looks the views up once, so it must run after the activity's content
 * view has been set, or the fields stay null. The setters then write straight to those held views.
 * Artwork is decoded from a file, and a missing file or a failed decode falls back to the noimage
 * drawable.
 */
package jp.co.telvivio.android.ringtone.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.telvivio.android.ringtone.R;

public final class TrackInfoView {
	private ImageView artworkView = null;
	private TextView descriptionView = null;
	private TextView artistView = null;
	
	/**
	 * Returns null when the file cannot be opened, its bytes cannot be decoded, or decoding runs
	 * out of memory. The stream is closed in the finally block whatever happens, so a failed
	 * decode does not leave the file open.
	 */
	private static Bitmap loadBitmap(final String aPath) {
		Bitmap desmap = null;
		InputStream is = null;
		try {
			is = new FileInputStream(new File(aPath));
			desmap = BitmapFactory.decodeStream(is);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return desmap;
	}
		
	public TrackInfoView(Activity aActivity){
		// アートワークの初期化
		artworkView = (ImageView)aActivity.findViewById(R.id.imageViewArtwork);
		descriptionView = (TextView)aActivity.findViewById(R.id.textViewDescription);
		artistView = (TextView)aActivity.findViewById(R.id.textViewArtist);
	}
	
	public final void clearArtwork(){
		artworkView.setImageResource(R.drawable.noimage);
	}

	public final void setArtwork(File aArtworkpath) {
		Bitmap bitmap = null;
		
		// A missing file skips decoding and leaves bitmap null, so it takes the same fallback as a
		// failed decode.
		if (aArtworkpath.exists()) {
			bitmap = loadBitmap(aArtworkpath.getPath());
		}
		
		if (bitmap != null) {
			artworkView.setImageBitmap(bitmap);
		} else {
			artworkView.setImageResource(R.drawable.noimage);
		}
	}
	
	public final void setDescription(final String aDescription) {
		descriptionView.setText(aDescription);
	}
	
	public final void setArtist(final String aArtist) {
		artistView.setText(aArtist);
	}
}
