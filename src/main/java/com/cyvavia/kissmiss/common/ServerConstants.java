/*
 * Holds server host, port, API and file-storage addresses. It builds links to stored images by
 * placing a size folder between the file base address and the file name. Each path builder returns
 * an empty string when the trimmed file name is empty, so callers can test for "" instead of
 * getting a link that stops at a folder.
 */
package com.cyvavia.kissmiss.common;

import android.content.Context;

import com.cyvavia.kissmiss.util.Utils;

public class ServerConstants {

public static final String SERVER_HOST_NAME = "203.0.113.10";
public static final int SERVER_HOST_PORT = 6636;

public static final String SERVER_COOKIE_PATH = "";

public static final String SERVER_API = "http://203.0.113.20/pushSolution/module/rest/action_front.php";

public static final String SERVER_FILE_URL = "http://203.0.113.10:8108/uploadImg/";

/**
 * Folder segments end with a slash, and SERVER_FILE_URL ends in one too, so the three parts join
 * directly with no separator added.
 */
public static final String FILE_ORIGINAL = "origin/";
public static final String FILE_100 = "100/";
public static final String FILE_240 = "240/";
public static final String FILE_480 = "480/";
public static final String FILE_720 = "720/";
public static final String FILE_1080 = "1080/";

public static final int TIMEOUT = 15000;

public static final String KEYLAB = "https://cert-lab.example/bbs/login_check.php";
public static final String SERVER_CERTIFICATION_URL = "https://203.0.113.10:8108/web/checkplus_main.php";

/**
 * Builds the same text as Constants.getPlayStoreUrl, using its own literal prefix.
 */
public static final String getPlayStoreUrl(Context c) {
		
	return String.format("%s%s" , "market://details?id=", c.getPackageName());
}

public static final String PLAY_STORE = "market://details?id=";

/**
 * The emptiness check uses the trimmed name, but the link keeps fileName as given, so " a.jpg"
 * yields SERVER_FILE_URL + "origin/" + " a.jpg"; the builders below differ only in the folder.
 */
public static final String getServerFilePath(String fileName) {		
	return Utils.getTrimmedString(fileName).equals("") ? "" : String.format("%s%s%s", ServerConstants.SERVER_FILE_URL, ServerConstants.FILE_ORIGINAL, fileName);
}

public static final String getServerFile100Path(String fileName) {
	return Utils.getTrimmedString(fileName).equals("") ? "" : String.format("%s%s%s", ServerConstants.SERVER_FILE_URL, ServerConstants.FILE_100, fileName);
}

public static final String getServerFile240Path(String fileName) {		
	return Utils.getTrimmedString(fileName).equals("") ? "" : String.format("%s%s%s", ServerConstants.SERVER_FILE_URL, ServerConstants.FILE_240, fileName);
}

public static final String getServerFile480Path(String fileName) {		
	return Utils.getTrimmedString(fileName).equals("") ? "" : String.format("%s%s%s", ServerConstants.SERVER_FILE_URL, ServerConstants.FILE_480, fileName);
}

public static final String getServerFile720Path(String fileName) {		
	return Utils.getTrimmedString(fileName).equals("") ? "" : String.format("%s%s%s", ServerConstants.SERVER_FILE_URL, ServerConstants.FILE_720, fileName);
}

public static final String getServerFile1080Path(String fileName) {		
	return Utils.getTrimmedString(fileName).equals("") ? "" : String.format("%s%s%s", ServerConstants.SERVER_FILE_URL, ServerConstants.FILE_1080, fileName);
}

}
