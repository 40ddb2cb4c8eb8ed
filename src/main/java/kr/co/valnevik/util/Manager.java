/*
 * Static helpers that read device and app details from Android system services and the package
 * manager. Nested groups hold the telephony values and the running-task lookups. Each helper takes
 * a Context, or a TelephonyManager the caller already has, and queries the matching service on
 * every call, so the class keeps no state. Most string getters turn a null from the platform into
 * an empty string, so callers can use the result without null checks.
 */
package kr.co.valnevik.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class Manager {

	/**
	 * Returns the ANDROID_ID secure setting, or an empty string when the setting is null.
	 */
	public static String androidId(Context context) {
		String androidId = android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		return androidId == null ? "" : androidId;
	}

	public static String versionName(Context context) {
		// Starts as an empty string, so if the package lookup throws NameNotFoundException (caught
		// and ignored below) the method returns "" instead of failing.
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException ne) {

		}

		return versionName;
	} // versionName

	public static int versionCode(Context context) {
		// Stays 0 if the package lookup throws, so a result of 0 can mean the code could not be
		// read.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException ne) {

		}

		return versionCode;
	} // versionCode

	/**
	 * Reports the device screen state from PowerManager.isScreenOn.
	 */
	public static boolean isScreenOn(Context c, String processName) {
		PowerManager powerManager = (PowerManager) c
				.getSystemService(Context.POWER_SERVICE);

		return powerManager.isScreenOn();
	}

	/**
	 * Each value has a Context overload that fetches TelephonyManager and passes it to a
	 * TelephonyManager overload, which maps null to "". Callers that already hold a
	 * TelephonyManager can skip the service lookup when reading several values.
	 */
	public static class Telephony {
		public static String deviceId(Context context) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			return deviceId(telephonyManager);
		}

		public static String deviceId(TelephonyManager telephonyManager) {
			String deviceId = telephonyManager.getDeviceId();
			return deviceId == null ? "" : deviceId;
		}

		public static String lineNumber(Context context) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			return lineNumber(telephonyManager);
		}

		public static String lineNumber(TelephonyManager telephonyManager) {
			String lineNumber = telephonyManager.getLine1Number();
			return lineNumber == null ? "" : lineNumber;
		}

		public static String simOperatorName(Context context) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			return simOperatorName(telephonyManager);
		}

		public static String simOperatorName(TelephonyManager telephonyManager) {

			String simOperatorName = telephonyManager.getSimOperatorName();
			return simOperatorName == null ? "" : simOperatorName;
		}
	} // Telephony

	public static class Task {

		/**
		 * Scans up to 100 tasks from getRunningTasks, in the order the list returns them. It
		 * returns the first task whose base activity class name contains the package name of
		 * className, or null when nothing matches or the list is null. The test is a substring
		 * match: for package com.example.app, both com.example.app.MainActivity and
		 * com.example.apps.Main match.
		 */
		public static ActivityManager.RunningTaskInfo running(Context context,
				ComponentName className) {
			ActivityManager taskManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> info = taskManager
					.getRunningTasks(100);
			if (info != null) {
				for (int i = 0; i < info.size(); i++) {
					ActivityManager.RunningTaskInfo taskInfo = info.get(i);
					String baseAct = taskInfo.baseActivity.getClassName()
							.toString();
					String topAct = taskInfo.topActivity.getClassName()
							.toString();

					if (baseAct.contains(className.getPackageName())) {
						return taskInfo;
					}
				}
				return null;
			}

			return null;
		}

		/**
		 * Uses the same package-name substring test as running, but over at most 15 tasks. It
		 * collects every match into a new list, which is empty when nothing matches.
		 */
		public static ArrayList<ActivityManager.RunningTaskInfo> runningList(
				Context context, ComponentName className) {
			ArrayList<ActivityManager.RunningTaskInfo> retList = new ArrayList<ActivityManager.RunningTaskInfo>();

			ActivityManager taskManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> info = taskManager
					.getRunningTasks(15);
			for (ActivityManager.RunningTaskInfo i : info) {

				String baseAct = i.baseActivity.getClassName().toString();
				String topAct = i.topActivity.getClassName().toString();

				if (baseAct.contains(className.getPackageName())) {
					retList.add(i);
				}
			}

			// Clears the list from getRunningTasks after the matches are copied. retList holds its
			// own references, so the returned entries stay intact.
			if (info != null) {
				info.clear();
			}

			return retList;
		}
	} // Task
}
