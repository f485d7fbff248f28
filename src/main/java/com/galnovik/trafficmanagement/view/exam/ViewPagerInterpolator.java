/*
 * Quintic ease-out: (input − 1)^5 + 1 maps 0 to 0 and 1 to 1, e.g. 0.5 gives 0.96875.
 */
package com.galnovik.trafficmanagement.view.exam;

import android.view.animation.Interpolator;

public class ViewPagerInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float f = input - 1.0f;
		return f * f * f * f * f + 1;

	}

}
