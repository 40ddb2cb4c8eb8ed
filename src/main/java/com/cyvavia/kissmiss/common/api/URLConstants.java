package com.cyvavia.kissmiss.common.api;

import com.cyvavia.kissmiss.util.Utils;

public class URLConstants {
	// 서버 설정
	private static final boolean MODE_REAL = true;

	// 서버 URL
	private static String getApiUrl() {
		// 리얼서버 주소
		return "http://203.0.113.10:8007/Pigeon";
	}

	public static final String IMAGE_API_URL = "http://203.0.113.10:8007/uploadFile";
	public static final String API_BASE_URL = "http://203.0.113.10:8007/Pigeon";

	//parameter 기본 함수 명
	public static String setController(String function) {
		// Joins the base URL and the function name with a slash, so "login" gives the base
		// followed by "/login".
		return String.format("%s/%s", getApiUrl(), function);
	}

	//이미지 사이즈별 URL
	public static final String IMG_SIZE_ORIGIN = "/origin/";
	public static final String IMG_SIZE_240 = "/240/";
	public static final String IMG_SIZE_720 = "/720/";

	//API 기본 URL 이미지 데이터
	public static final String SERVER_FILE_URL = "http://203.0.113.10:8007/Pigeon" + URLConstants.IMG_SIZE_720;
	//file path
	public static final String getServerFilePath(String fileName){
		// A name that is empty after trimming yields an empty string instead of a URL.
		if(Utils.getTrimmedString(fileName).equals(""))
			return "";
		return "http://203.0.113.10:8014/uploadFile/origin/" + fileName;
	}
}
