/*
 * Grid layout settings, meaning cell count per line and horizontal and vertical spacing, with
 * chainable setters that return this.
 */
package com.galnovik.trafficmanagement.view.exam;

public class GridConfig {

	/*
	 * 行数，宫格的个数
	 * **/
	public int LINE_NUMBER = 6;
	
	
	/** 水平间距 **/
	public int H_SPACE = 10;

	/** 垂直间距 **/
	public int V_SPACE = 20;
	
	public boolean isAutoLine = false;
	
	public GridConfig setLienNum(int num){
		this.LINE_NUMBER = num;
		return this;
	}
	
	public GridConfig setHspace(int num){
		this.H_SPACE = num;
		return this;
	}
}
