/*
 * Supplies the ad ImageSwitcher with image views stretched to full screen width and 42/480 of that
 * width in height.
 */
package com.quararex.cloudary.singlebook.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.quararex.cloudary.singlebook.SingleBookApplication;

final class AdImageFactory implements ViewSwitcher.ViewFactory {
	final AdPopup adPopup;

	AdImageFactory(AdPopup adPopup) {
		this.adPopup = adPopup;
	}

	@Override
	public View makeView() {
		ImageView view = new ImageView(adPopup.activity);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// Multiplying before dividing keeps integer precision: a width of 1080 gives 1080 * 42 /
		// 480 = 94 pixels high.
		view.setLayoutParams(new FrameLayout.LayoutParams(
				SingleBookApplication.screenWidth,
				SingleBookApplication.screenWidth * 42 / 480));
		return view;
	}
}
