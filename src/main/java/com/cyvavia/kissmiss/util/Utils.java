/*
 * Static helpers shared across the app: reading this package's version and the device's Android
 * ID, opening a store listing, converting dip to pixels, reading EXIF orientation and width,
 * rotating bitmaps and saving them as JPEG files, parsing dates, finding buttons in a RadioGroup
 * by checked state, label, tag or index, requesting runtime permissions, and zero-padding numbers.
 * Most failures end in a default value (0, -1, an empty string or null) rather than an exception.
 * Saving runs from saveBitmapToFileName through saveBitmapToFile to getOutputMediaFile. The
 * RadioGroup lookups by text or tag first find a child index and then fetch that child.
 */
package com.cyvavia.kissmiss.util;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvavia.kissmiss.common.ServerConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Utils {

	/**
	 * Reads the versionCode of this app's own package, and returns 0 if the lookup throws
	 * NameNotFoundException.
	 */
	public static int versionCode(Context context) {
		int code = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			code = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return code;
	}

	/**
	 * Does the same lookup as versionCode but returns versionName, falling back to an empty string
	 * when the lookup fails.
	 */
	public static String versionName(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
	
	/**
	 * Null and empty input both give an empty string, so callers never receive null; any other
	 * input has leading and trailing whitespace removed.
	 */
	public static String getTrimmedString(String str) {
		if (str == null || str.equals("")) {
			return "";
		}
		return str.trim();
	}
	
	@SuppressLint("HardwareIds")
	public static String androidId(Context context) {
		String android_id = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can come back null, and an empty string is returned in that case.
		if (android_id == null) {
			return "";
		}
		return android_id;
	}

	public static void moveMarket(Context context) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// The store address comes from ServerConstants for this context; startActivity throws
		// ActivityNotFoundException if no app handles the VIEW intent.
		intent.setData(Uri.parse(ServerConstants.getPlayStoreUrl(context)));
		context.startActivity(intent);
	}

	public static void moveMarket(Context context, String packageName) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri
				.parse(String.format("%s%s", "market://details?id=",
						packageName)));
		context.startActivity(intent);
	}
	
	public static float dipToPixel(Context context, float dip) {
		// Scales by the screen density, so 16 dip on a 2.0 density screen becomes 32 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	public static int getPhotoOrientationDegree(String filepath) {
		ExifInterface exif = null;
		int degree = 0;
		if (filepath != null) {
			try {
				// A read failure leaves exif null, and the method then returns 0.
				exif = new ExifInterface(filepath);
			} catch (IOException e) {
				System.out.println("Error: " + e.getMessage());
			}
			if (exif != null) {
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, -1);
				// Only the three pure rotation values set a degree; a missing tag (-1) or any
				// other orientation value, such as a mirrored one, keeps 0.
				if (orientation != -1) {
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
					}
				}
			}
		}
		return degree;
	}
	
	public static int getPhotoWidth(String filepath) {
		ExifInterface exif = null;
		int width = 0;
		if (filepath != null) {
			try {
				exif = new ExifInterface(filepath);
			} catch (IOException e) {
			}
			if (exif != null) {
				// A missing width tag gives -1, while a null path or an unreadable file gives 0.
				width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
			}
		}
		return width;
	}
	
	public static final Bitmap degree(Bitmap bitmap, int degree) {
		Matrix mat = new Matrix();
		// createBitmap places the rotated pixels in a new bitmap sized to the rotated bounds, so
		// 90 or 270 degrees swaps width and height; filtering is on to smooth the result.
		mat.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), mat, true);
	}

	public static String saveBitmapToFileName(Context context, Bitmap bitmap) {
		String file = null;
		try {
			// When saveBitmapToFile returns null, getAbsolutePath throws, and the catch turns that
			// into a null result.
			file = saveBitmapToFile(context, bitmap).getAbsolutePath();
		} catch (Exception e) {

		}
		return file;
	}

	public static File saveBitmapToFile(Context context, Bitmap bitmap) {
		try {
			// Each call gets a new random name, so repeated saves do not overwrite earlier files.
			File pictureFile = getOutputMediaFile(context);
			FileOutputStream fos = new FileOutputStream(pictureFile);
			// Writes JPEG at quality 100, the highest setting, whatever the bitmap's source format
			// was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			return pictureFile;
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}
		return null;
	}

	/** 출력 이미지 파일 경로 생성 */
	public static File getOutputMediaFile(Context context) {
		// Removing the hyphens from the UUID leaves a 32-character hex name, to which .jpg is
		// added.
		String fName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
		File photo;
		File folder;
		// This is the app-specific external files directory; mkdirs creates it when it is not yet
		// a directory.
		folder = context.getExternalFilesDir(null);
		if (!folder.isDirectory()) {
			folder.mkdirs();
		}
		photo = new File(folder, fName);
		return photo;
	}
	
	public static Date parseDate(String dataString) {
		// The default pattern is the date followed by 24-hour time with seconds.
		return parseDate(dataString, "yyyy-MM-dd HH:mm:ss");
	}

	public static Date parseDate(String dateString, String simpleDataFormat) {
		// A new formatter is built on every call, using the device's default locale and time zone;
		// text that cannot be parsed gives null.
		SimpleDateFormat transFormat = new SimpleDateFormat(simpleDataFormat);
		
		Date date = null;
		try {
			date = transFormat.parse(dateString);
		} catch (ParseException e) {

		}
		return date;
	}
	
	public static int getItemCount(List list) {
		// A null list counts as empty and gives 0 instead of throwing.
		if (list == null || list.isEmpty()) {
			return 0;
		}
		return list.size();
	}
	
	/**
	 * The text of the checked button, or "" when nothing is checked.
	 */
	public static String getRadioGroupSelectedButtonString(RadioGroup rg) {
		int idx = getRadioGroupSelectedIdx(rg);
		if (idx == -1) {
			return "";
		}
		// The index is a child position, so the cast expects every child of the group to be a
		// RadioButton.
		RadioButton rb = (RadioButton) rg.getChildAt(idx);
		return rb.getText().toString();
	}

	/**
	 * Skips the checked-state lookup and reads the child at the given index, which must be in
	 * range and must hold a RadioButton.
	 */
	public static String getRadioGroupSelectedButtonString(RadioGroup radioGroup, int selectedIdx) {
		RadioButton rb = (RadioButton) radioGroup.getChildAt(selectedIdx);
		return rb.getText().toString();
	}
	
	/**
	 * With nothing checked this returns -1.
	 */
	public static int getRadioGroupSelectedIdx(RadioGroup rg) {
		int selectedId = rg.getCheckedRadioButtonId();
		int selectedIndex = 0;
		if (selectedId == -1) {
			selectedIndex = -1;
		} else {
			View radioButton = rg.findViewById(selectedId);
			// Converts the checked view's id into its position among the group's children, which
			// is the form the index-based helpers take.
			selectedIndex = rg.indexOfChild(radioButton);
		}
		return selectedIndex;
	}
	
	public static int getRadioButtonIdxByText(RadioGroup radioGroup, String radioText) {
		// Empty or null text gives -1 without scanning; otherwise the index of the first child
		// with a matching label is returned, or -1 if none matches.
		if (!TextUtils.isEmpty(radioText)) {
			for (int i = 0; i < radioGroup.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton)radioGroup.getChildAt(i);
				// Both sides have newlines removed and are trimmed before comparing, so a label
				// "Red\nApple" matches the text "RedApple".
				String radioStr = radioButton.getText().toString().replace("\n", "").trim();
				if (radioStr.equals(radioText.replace("\n", "").trim())) {
					return radioGroup.indexOfChild(radioButton);
				}
			}
			return -1;
		}
		
		return -1;
	}
	
	public static RadioButton getRadioButtonByText(RadioGroup radioGroup, String radioText) {
		// When the lookup returns -1, getChildAt returns null, so a label that is not found yields
		// null rather than an exception.
		return (RadioButton)radioGroup.getChildAt(getRadioButtonIdxByText(radioGroup, radioText));
	}
	
	public static RadioButton getRadioButtonByTag(RadioGroup radioGroup, String tag) {
		return (RadioButton)radioGroup.getChildAt(getRadioButtonIdxByTag(radioGroup, tag));
	}

	/**
	 * Children without a tag are skipped, and the rest are compared by the tag's toString; empty
	 * or null input, or no match, gives -1.
	 */
	public static int getRadioButtonIdxByTag(RadioGroup radioGroup, String tag) {
		if (!TextUtils.isEmpty(tag)) {
			for (int i = 0; i < radioGroup.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton)radioGroup.getChildAt(i);
				if (radioButton.getTag() != null && radioButton.getTag().toString().equals(tag)) {
					return radioGroup.indexOfChild(radioButton);
				}
			}
			return -1;
		}

		return -1;
	}

	/**
	 * 권한 요청
	 */
	public static void checkPermission(Activity activity) {
		// Requests storage, camera, phone-call and contacts permissions together.
		String[] PERMISSIONS = {
				permission.WRITE_EXTERNAL_STORAGE,
				permission.READ_EXTERNAL_STORAGE,
				permission.CAMERA,
				permission.CALL_PHONE,
				permission.READ_CONTACTS };
		// Runtime requests exist only from API 23, since older versions grant these permissions at
		// install; 123 is the request code the activity receives in onRequestPermissionsResult.
		if(Build.VERSION.SDK_INT >=23){
			ActivityCompat.requestPermissions(activity,PERMISSIONS,123);
		}
	}
	
	public static RadioButton getRadioButtonByIdx(RadioGroup radioGroup, int idx) {
		return (RadioButton)radioGroup.getChildAt(idx);
	}
	
	public static String fill(long value, int size) {
		return fill(String.valueOf(value), size);
	}
	
	/**
	 * Left-pads with zeros up to size characters, so fill(42, 5) gives "00042"; a value already
	 * size long or longer skips the loop and comes back unchanged.
	 */
	public static String fill(String value, int size) {
		String result = value;
		for (int i = 0, zeroNum = (size - result.length()); i < zeroNum; i++) {
			result = "0" + result;
		}
		return result;
	}
	
	public static void toggleEditable(Context context, EditText editText, boolean state) {
		// Disabling the field also stops it from taking focus and text input.
		editText.setEnabled(state);
	}
	
}
