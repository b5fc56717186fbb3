/*
 * Callback from the color picker with the chosen color and the target it applies to.
 */
package com.quararex.cloudary.singlebook.widget;

public interface OnColorSelectedListener {
	void onColorPicked(int color, boolean forBackgroundColor);
}
