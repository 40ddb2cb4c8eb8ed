/*
 * Stateless static helpers for strings, dates and device or app details. Date helpers build a new
 * SimpleDateFormat on each call and, when parsing fails, return the input, zero or null instead of
 * throwing. Device helpers reach PackageManager, ActivityManager, the content resolver and
 * TelephonyManager through the given Context.
 */
package com.cyvavia.kissmiss.jutils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UUtils {

    /**
     * Null or empty input gives an empty string, never null, so "  ab " becomes "ab" and null
     * becomes "".
     */
    public static String getTrimmedString(String str) {
        String ret = "";
        if (str != null && !str.equals(""))
            ret = str.trim();
        return ret;
    }

    /**
     * The literal words "null" and "NULL" also count as null, but "Null" and whitespace-only text
     * do not.
     */
    public static boolean isNull(String str) {
        if (str == null || "".equals(str) || "null".equals(str) || "NULL".equals(str))
            return true;
        return false;
    }

    public static String fill(long length, int digit) {
        return fill("" + length, digit);
    }

    /**
     * Prepends one '0' per missing character: ("42", 5) has cnt 3 and gives "00042"; text already
     * digit characters long or longer is returned as is.
     */
    public static String fill(String lengthStateStr, int digit) {

        int lstate = lengthStateStr.length();
        int cnt = digit - lstate;

        if (cnt > 0) {
            do {
                lengthStateStr = '0' + lengthStateStr;
            } while (--cnt != 0);
        }
        return lengthStateStr;
    }

    public static boolean isYn(String str) {
        return ("Y".equals(str) || "y".equals(str));
    }

    /**
     * 앱버전을 받아오는 메서드
     */
    public static String getAppVersion(Context context) {
        // Stays null when the lookup throws NameNotFoundException.
        String version = null;
        try {
            PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * 현재 날자를 가져오는 함수
     */
    public static String getToday(String format) {
        // A null pattern falls back to year, month and day digits, printed in the default time
        // zone.
        if (format == null) {
            format = "yyyyMMdd";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date currentTime = new Date();
        return dateFormat.format(currentTime);
    }

    /**
     * 최상위 액티비티 패키지 명 반환
     */
    public static String topActivity(Context c) {
        ActivityManager am = (ActivityManager) c.getSystemService(c.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for one task, so index 0 is the frontmost and its top activity
        // supplies the package name.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        return cn.getPackageName();
    }

    /**
     * phone Locales
     */
    public static String getLocalesList(Context c) {

        Locale locale = c.getResources().getConfiguration().locale;
        locale.getDisplayCountry();
        locale.getCountry();
        return locale.getLanguage();
    }

    //포맷을 수정헤주는 메서드
    public static String toDateString(String target, String sourceFormat, String targetFormat) {

        // Parses with sourceFormat and reprints with targetFormat; text that does not parse comes
        // back unchanged, not as null.
        SimpleDateFormat fromSdf = new SimpleDateFormat(sourceFormat);
        SimpleDateFormat toSdf = new SimpleDateFormat(targetFormat);

        try {
            return toSdf.format(fromSdf.parse(target));
        } catch (ParseException e) {
        }

        return target;
    }


    /**
     * Reads the MediaStore DATA column from the first row; the finally block closes the cursor
     * even when reading throws, and that exception reaches the caller.
     */
    public static String getRealPathFromContentUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        boolean success = false;
        String result = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            success = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if(!success)
            result = "";
        return result;
    }

    /**
     * Counts whole days and truncates partial ones: a 36-hour gap of 129,600,000 ms gives 1. If
     * either date fails to parse, 0 is returned.
     */
    public static long getDiffOfDay(String format, String fDate, String sDate) {

        if (format == null) {
            format = "yyyyMMdd";
        }

        SimpleDateFormat strFormat = new SimpleDateFormat(format);
        // Read as UTC wall-clock times: in a zone with daylight saving a day can be 23 hours long,
        // and 2017-03-11 to 2017-03-13 in New York would otherwise count as 1 day.
        strFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long diffDays = 0L;

        try {
            Date beginDate = strFormat.parse(fDate);
            Date endDate = strFormat.parse(sDate);

            //  1일에 밀리 세컨드가 24 * 60 * 60 * 1000 이니까
            // 그만큼을 나눈다. 차이를 밀리세컨드를 날짜로 변환할 때 쓰임
            diffDays = (endDate.getTime() - beginDate.getTime()) / (24 * 60 * 60 * 1000);
            // Taken after dividing, so swapped arguments give the same count: -1.5 days truncates
            // to -1, then becomes 1.
            diffDays = Math.abs(diffDays);
        } catch (ParseException e) {
        }
        return diffDays;
    }

    public static Date parseDate(String dateStr) {

        return parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date parseDate(String dateStr, String simpleDataFormat) {

        // Stays null when parsing fails; the exception is only printed.
        Date value = null;
        SimpleDateFormat transFormat = new SimpleDateFormat(simpleDataFormat);

        try {
            value = transFormat.parse(dateStr);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return value;
    }

    public static String getPhoneNumber(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = "";

        try {
            // If this call throws, the empty default is returned; if it returns null, the replace
            // below throws and null is returned.
            phoneNumber = telephonyManager.getLine1Number();
            // Turns the +82 prefix into a leading 0, so "+8210..." becomes "010...".
            phoneNumber = phoneNumber.replace("+82", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phoneNumber;
    }
}
