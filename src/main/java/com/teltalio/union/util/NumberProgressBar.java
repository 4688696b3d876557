/*
 * Formats a double with exactly two decimals, e.g. 2.5 gives 2.50.
 */
package com.teltalio.union.util;

import java.text.DecimalFormat;

public class NumberProgressBar {

	/**
	 * 保留两位小数，如 3 -> "3.00"
	 */
	public static String doubleToString(double num) {
		return new DecimalFormat("0.00").format(num);
	}
}
