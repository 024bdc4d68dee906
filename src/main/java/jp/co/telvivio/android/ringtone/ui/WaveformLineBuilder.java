/*
 * Turns peak pairs into the flat float array that Canvas.drawLines expects: one vertical segment
 * per column from the max to the min, starting at zeroX and moving one pixel per pair. The array
 * is cached and reused while the height, zeroX and the sample array reference stay the same.
 */
package jp.co.telvivio.android.ringtone.ui;

public final class WaveformLineBuilder {
	private WaveformView waveform;
    private float[] lines;
    private int cachedHeight;
	private int cachedOffset;
	private short[] cachedData;
    
    public WaveformLineBuilder(WaveformView waveform)
    {
    	this.waveform = waveform;
        this.lines = null;
        this.cachedHeight = 0;
        this.cachedOffset = 0;
    }
    
    public final void clearCache() {
        this.lines = null;
        this.cachedHeight = 0;
        cachedOffset = 0;
        cachedData = null;
    }
    
    public final float[] buildLines(int zeroX, short[] sampleData, int height) {
    	// The data check is by reference, so a new samples array always forces a rebuild, even
    	// when its content is equal.
    	if (lines != null && cachedHeight == height && this.cachedOffset == zeroX
    			&& cachedData == sampleData) {
    		return lines;
    	} else {
    		final int zeroY = 0;
    		int amplitude = height / 2;
    		
    		lines = new float[waveform.samples.length * 2];
        
    		int sample = 0;
    		int x = zeroX;
    		for (int i = 0; i < lines.length; i += 4) {
    			lines[i] = x;
    			// Maps a sample to y with 0 at the middle and positive values upward: with height
    			// 100, 32767 gives 0, 0 gives 50 and -32767 gives 100.
    			lines[i + 1] = (int) (sampleData[sample++] / (float) Short.MAX_VALUE * -amplitude)
    					+ (zeroY + amplitude);

    			lines[i + 2] = x;
    			lines[i + 3] = zeroY
    					+ amplitude
    					+ (int) (sampleData[sample++] / (float) Short.MAX_VALUE * -amplitude);

    			x++;
    		}

    		cachedHeight = height;
    		cachedOffset = zeroX;
    		cachedData = sampleData;
    		
    		return lines;
    	}
    }
}
