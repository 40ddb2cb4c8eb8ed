/*
 * Static helpers strip patterns, zero-pad numbers and read TextView text either trimmed or with
 * all spaces removed; the instance methods need the Context that only the private constructor
 * sets.
 */
package com.cyvavia.kissmiss.jutils;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class UValue {

        private UValue(Context context) {
            this.context = context;
        }

        private Context context;

        public String getCurrentUserInfo(String key) {

        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

        public void test() {
        String dateStr1 = "2017-07-24";
        String dateStr2 = "2017-07-26";

        Log.d(ContentValues.TAG, "UDate:" + UUtils.toDateString(dateStr1, "yyyy-MM-dd", "yyyy.MM.dd"));
        Log.d(ContentValues.TAG, "UDate:" + UUtils.toDateString(dateStr2, "yyyy-MM-dd", "yyyy.MM.dd"));

    }

    /**
     * The contains check uses the original str while removals build up in s, each pattern taken in
     * list order: "a-b_c" with "-" and "_" gives "abc".
     */
    public static String replace(String str, ArrayList<String> patten){

        String s = str;

        for (int i = 0 ; i < patten.size() ; i ++){

            if(str.contains(patten.get(i))==true){
                s = s.replace(patten.get(i), "");
            }
        }

        return s;
    }

    /**
     * Same zero padding as UUtils.fill: (5, 2) gives "05".
     */
    public static String fill(long length, int digit) {
        return fill("" + length, digit);
    }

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

    /**
     * Removes every space, not just those at the ends: " a b " becomes "ab".
     */
    public static String spaceToNull(String str){

        return str.trim().replace(" ","");
    }

    /**
     * Parses the text as a decimal int and adds count, so ("9", 2) gives "11"; non-numeric text
     * throws NumberFormatException.
     */
    public String increase(final String incrementor, int count) {
        return "" + (Integer.valueOf(incrementor) + count);
    }

    /**
     * Subtracts count the same way, so ("3", 5) gives "-2".
     */
    public String decrease(final String decrementor, int count) {
        return "" + (Integer.valueOf(decrementor) - count);
    }

    /**
     * bind text
     */
    public void bindText(String viewName, TextView bindTarget) {

        bindTarget.setText(trimText(bindTarget));
    }

    public static String text(TextView tv) {
        return tv.getText().toString();
    }

    public static String trimText(TextView tv) {
        return text(tv).trim();
    }

    public static String trimSpaceText(TextView tv) {
        // Trims, then drops inner spaces as well: " 1 2 " becomes "12".
        return trimText(tv).replace(" ", "");
    }


}
