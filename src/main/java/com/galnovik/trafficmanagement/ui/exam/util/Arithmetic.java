/*
 * Rounds a double to a given number of decimals, rounding halves up.
 */
package com.galnovik.trafficmanagement.ui.exam.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值计算
 */
public class Arithmetic {

	/** 四舍五入保留 scale 位小数 */
	public static double round(double value, int scale) {
		// Double.toString gives the shortest decimal form, so 2.675 at scale 2 becomes 2.68.
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
