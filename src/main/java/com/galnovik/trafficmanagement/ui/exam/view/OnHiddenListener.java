/*
 * Defines a no-argument callback that the media controller's hide() invokes once the bar is
 * hidden.
 */
package com.galnovik.trafficmanagement.ui.exam.view;

public interface OnHiddenListener {
	
	public void onHidden();
}
