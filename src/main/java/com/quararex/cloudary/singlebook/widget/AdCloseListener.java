/*
 * Closes the ad popup when its close button is tapped and resets the activity's wasPaused flag.
 */
package com.quararex.cloudary.singlebook.widget;

import android.view.View;

final class AdCloseListener implements View.OnClickListener {
	final AdPopup adPopup;

	AdCloseListener(AdPopup adPopup) {
		this.adPopup = adPopup;
	}

	@Override
	public void onClick(View v) {
		adPopup.hideAd();
		adPopup.activity.wasPaused = false;
	}
}
