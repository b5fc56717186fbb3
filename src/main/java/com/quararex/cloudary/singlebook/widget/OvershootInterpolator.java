/*
 * Animation easing that runs from 0 to 1 and rises above 1 near the end when overshoot is 1.3.
 * disableOvershoot turns it into a plain cubic ease-out, (t - 1)^3 + 1.
 */
package com.quararex.cloudary.singlebook.widget;

import android.view.animation.Interpolator;

final class OvershootInterpolator implements Interpolator {
	private float overshoot = 1.3f;

	public OvershootInterpolator() {
	}

	public void disableOvershoot() {
		overshoot = 0f;
	}

	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * ((overshoot + 1) * t + overshoot) + 1.0f;
	}
}
