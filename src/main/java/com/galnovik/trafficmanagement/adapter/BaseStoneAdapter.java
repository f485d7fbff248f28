/*
 * Minimal contract for a view container: a child count and a view per position.
 */
package com.galnovik.trafficmanagement.adapter;

import android.view.View;

abstract public class BaseStoneAdapter {
	abstract public int getChildCount();
	abstract public View getView(int postion,View parent);
}
