/*
 * Reads a WAV file on a background thread and reduces it to one max/min peak pair per pixel column
 * of the given rectangle's width. Each column covers sampleStep samples, read in short windows. On
 * the main thread, onPostExecute copies the peaks, stores them as the view's samples and calls the
 * view's listener. The view is held weakly, so a view collected in the meantime receives nothing.
 */
package jp.co.telvivio.android.ringtone.ui;

import android.graphics.Rect;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import jp.co.telvivio.android.ringtone.audio.WavReader;

/**
 * 波形読み込み時の内部専用Taskです
 */
final class WaveformLoadTask extends AsyncTask {
	private WavReader reader;
	private int width;
	private short[] peaks;	// 列ごとの最大値と最小値
	  
	private WeakReference viewRef = null;
	
	public WaveformLoadTask(WaveformView view, File aSource) throws IOException {
		// The file is opened here, so an IOException reaches loadWaveform's caller and no task
		// starts.
		reader = new WavReader(aSource, 65535);
		viewRef = new WeakReference(view);
	}
	
	private Integer extractPeaks(final Rect... rects) {
		
		final int dataLength = reader.getDataSize() / 2;
		
		final int bufferLen = reader.getChannels() * 32767 * 2;
		final short[] sampleBuffer = new short[bufferLen];	// 読み込みバッファ
		
		width = rects[0].width();
		
		// A zero width returns before peaks is allocated, so onPostExecute binds nothing.
		if (width == 0) { return -1; }
		
		// With a dataLength of 1,000,000 and a width of 500, sampleStep is 1,000,000 / 1000 =
		// 1000.
		int sampleStep = dataLength / (width * 2);
		int sampleBufferLen;
		int sample;
		int runPosition = 0;
		int sampleOffset = 0, step;
		short sampleData;

		peaks = new short[width * 2];
        int shortMax, shortMin;
        
		for (int iPtr = 0; runPosition < dataLength && iPtr < width; ++iPtr)
        {
            // Both extremes start at 0, so a column with only positive samples records a min of 0,
            // and a column with only negative samples records a max of 0.
            shortMax = 0; shortMin = 0;
            // Samples about ten windows of up to 50 samples each per column, not every sample. A
            // column of fewer than ten positions takes a window at each one.
            step = Math.max(1, sampleStep / 10);

            try {
	            for (sampleOffset = 0; sampleOffset < sampleStep; sampleOffset += step)
	            {
	                reader.seekToSample(runPosition + sampleOffset);
	                sampleBufferLen = reader.readSamples(sampleBuffer, 50);
	                if (sampleBufferLen == 0) {
	                	// Running out of data ends the scan; columns not yet reached stay 0 in
	                	// peaks.
	                	return 0;
	                }
	                
	                sampleBufferLen = Math.min(sampleBufferLen, 50);
	
	                for (sample = 0; sample < sampleBufferLen; sample++)
	                {
	                    sampleData = sampleBuffer[sample];
	                    if (sampleData > shortMax) {
	                		shortMax = sampleData;
	                    }
	                    if (sampleData < shortMin) {
	                		shortMin = sampleData;
	                    }
	
	                }
	                
                    // A cancelled task stops here; AsyncTask then calls onCancelled instead of
                    // onPostExecute, so partial peaks are never bound.
                    if (isCancelled())
                    {
                        return 0;
                    }
	            }
            } catch (IOException e) {
				e.printStackTrace();
				// A read error ends the scan, leaving this column and all later ones at 0.
				break;
			}
            
            peaks[iPtr * 2] = (short)shortMax;
            peaks[iPtr * 2 + 1] = (short)shortMin;
            
            runPosition += sampleStep;
        }
		
        return 0;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		try {
			return extractPeaks((Rect[]) params);
		} finally {
			// The file is closed however the scan ends: done, cancelled or failed.
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    @Override
	protected final void onPostExecute(Object result) {

    	if (peaks != null) {
    		// copy temp buffer
    		short[] samples = new short[peaks.length];
    		System.arraycopy(peaks, 0, samples, 0, peaks.length);
    		
    		// 波形データをバインド
    		WaveformView view = (WaveformView) viewRef.get();
    		if (view != null) {
    			// The samples are replaced before the listener runs, so a listener that redraws
    			// sees the new data.
    			view.samples = samples;
    			
    			if (view.listener != null) {
    				view.listener.onWaveformReady();
    				view.loadTask = null;
    			}
    		}
    	}
   	    
    }
    
    @Override
    protected final void onPreExecute() {
    	super.onPreExecute();
    }
}
