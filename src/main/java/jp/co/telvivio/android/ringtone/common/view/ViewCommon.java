/*
 * Sets an alpha across a drawable tree. Layers are walked recursively and a state list passes on
 * its current drawable, while bitmaps take the alpha. Other types and null are left unchanged.
 */
package jp.co.telvivio.android.ringtone.common.view;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class ViewCommon {
	public static void applyAlpha(Drawable drawable, int alpha) {
		if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable)drawable;
			int numberOfLayers = layerDrawable.getNumberOfLayers();
			for (int i = 0; i < numberOfLayers; ++i) {
				Drawable d = layerDrawable.getDrawable(i);
				applyAlpha(d, alpha);
			}
		}
		else if (drawable instanceof BitmapDrawable) {
			// mutate() keeps the new alpha off other drawables loaded from the same resource,
			// which share state by default.
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable.mutate();
			bitmapDrawable.setAlpha(alpha);
		}
		else if (drawable instanceof StateListDrawable) {
			applyAlpha(((StateListDrawable)drawable).getCurrent(), alpha);
		}
	}
}
