/*
 * Holds the global logging switch that Logs copies when it loads.
 */
package kr.co.valnevik.util;

public class Constants {
	public static boolean LOG_ENABLED = true;
}
