/*
 * Number formatting and parsing helpers for display.
 */
package util.tools.etc;

import java.text.DecimalFormat;

public class Misc {

	public static String round(double val) {
		return round(val, 7);
	}

	/**
	 * Keeps from 1 up to digits fraction digits with the default locale's pattern, so grouping
	 * separators may appear, e.g. 1234.5 becomes '1,234.5' under a US locale.
	 */
	public static String round(double val, int digits) {
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(digits);
		decimalFormat.setMinimumFractionDigits(1);
		return decimalFormat.format(val);
	}

	public static String fixForHTML(String text) {
		return text.replaceAll("\u00f3", "&oacute;").replaceAll("\u00e9", "&eacute;").replaceAll("\u00e0", "&agrave;");
	}
	
	/**
	 * Returns -1 for text that cannot be parsed, the same marker GasData treats as unknown.
	 */
	public static double getValue(String text) {
    	double d = -1;
    	try {
    		d = Double.parseDouble(text);
		} catch (Exception e) {}
    	return d;
    }
	
	//round to n sigfigs
	public static double sigfigs(double n, int sig) {
	  // With n = 1234.5 and sig = 2, mult = 10^(2-3-1) = 0.01 and round(12.345) = 12, giving 1200;
	  // n must be positive for log10.
	  double mult = Math.pow(10, sig - Math.floor(Math.log10(n)) - 1);
	  return Math.round(n * mult) / mult; 
	}	
	
}
