/*
 * Defines a no-argument callback that the media controller's show(int) invokes when the bar
 * becomes visible.
 */
package com.galnovik.trafficmanagement.ui.exam.view;

public interface OnShownListener {
	
	public void onShown();
}
