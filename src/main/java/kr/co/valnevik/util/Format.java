/*
 * Turns strings into display text: Date parses and reformats dates with SimpleDateFormat patterns,
 * and Number formats prices and phone numbers. Failures are swallowed, so callers get null, an
 * empty string or their own input back instead of an exception.
 */
package kr.co.valnevik.util;

import android.annotation.SuppressLint;
import android.telephony.PhoneNumberUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Format {
	
	@SuppressLint("SimpleDateFormat")
	public static class Date {
		public static final String FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss";
		/**
		 * Returns null when dateStr does not match format; a new SimpleDateFormat on each call
		 * means no parser state is shared between threads.
		 */
		public static Calendar formatCalendar(String dateStr, String format) {
			SimpleDateFormat fromFormat = new SimpleDateFormat(format);
			Calendar cal = new GregorianCalendar();
			try {
				cal.setTime(fromFormat.parse(dateStr));
			} catch (Exception e) {
				cal = null;
			}
			return cal;
		}
		public static String formatString(Calendar cal, String format) {
			SimpleDateFormat fromFormat = new SimpleDateFormat(format);
			String str = "";
			if (cal != null ) {
				try { str = fromFormat.format(cal.getTime()); } catch (Exception e) {}
			}
			return str;
		}
		public static String formatString(long milliseconds, String format) {
			java.util.Date date = new java.util.Date(milliseconds);
			SimpleDateFormat fromFormat = new SimpleDateFormat(format);
			String str = "";
			try { str = fromFormat.format(date); } catch (Exception e) {}
			return str;
		}
		/**
		 * Only text shaped like FORMAT_DEFAULT is rewritten; other text comes back unchanged,
		 * because the three-argument form returns its input when parsing fails.
		 */
		public static String formatString(String dateStr, String reFormat) {
			return formatString(dateStr, FORMAT_DEFAULT, reFormat);
		}
		public static String formatString(String dateStr, String format, String reFormat) {
			Calendar cal = formatCalendar(dateStr, format);
			if (cal != null) {
				dateStr = formatString(cal, reFormat);
			}
			return dateStr;
		}
	}
	
	public static class Number {
		/**
		 * The # places add a comma every three digits and the final 0 makes zero print as "0"; for
		 * example, 1234567 gives "1,234,567", and fractions are rounded away.
		 */
		private static final String PATTERN_PRICE = "###,###,###,###,###,##0";
		public static String price(String price) {
			// Empty input becomes "", and text that does not parse as a number, such as "abc", is
			// returned unchanged.
			if (Valid.empty(price)) {
				price = "";
			} else {
				try {
					double dSource = Double.parseDouble(price);
					price = price(dSource);
				} catch (Exception e) { }
			}
			return price;
		}

		public static String price(double price) {
			DecimalFormat decimalFormat = new DecimalFormat(PATTERN_PRICE);
			return decimalFormat.format(price);
		}

		/**
		 * Formats a Korean number the Korean way, e.g. "01012345678" gives "010-1234-5678" and
		 * "021234567" gives "02-123-4567", whatever the device locale. Digits that are no valid
		 * Korean number come back bare.
		 */
		public static String phone(String phone) {
			if (Valid.empty(phone)) {
				phone = "";
			} else {
				// Every non-digit is stripped first, so "010 1234-5678" becomes "01012345678"
				// before formatting; a leading + is dropped as well.
				phone = phone.replaceAll("\\D", "");
				String formatted = PhoneNumberUtils.formatNumber(phone, "KR");
				if (formatted != null) {
					phone = formatted;
				}
			}
			return phone;
		}
	}
}
