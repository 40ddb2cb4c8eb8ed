/*
 * Defines the member web site root and, built on it, the login, password, profile, settings,
 * sign-up and push-registration addresses, plus cookie settings.
 */
package com.cyvavia.kissmiss.common;

public interface WebConstants {
	
	/**
	 * Read from the system property once, when the interface is initialized, with a fallback
	 * default; the API addresses below are computed from it then, so later property changes do not
	 * reach them.
	 */
	public static final String WEB_HOME = System.getProperty("kissmiss.web_home", "https://member-site.example");
	public static final String WEB_HOME2 = "https://203.0.113.20/hybrid";
	
	public static final String STORE_TYPE = "1";	
	public static final String SERVER_COOKIE_DOMAIN = "203.0.113.20/hybrid";	// 서버 쿠키 도메인
	public static final String SERVER_COOKIE_NAME = "ck_mb_app";								// 서버 쿠키 이름
	
	public static final String API_USER_LOGIN = WEB_HOME + "/bbs/login_check_rest.php";		// 로그인
	public static final String API_USER_FIND_PASSWORD = WEB_HOME + "/bbs/password_lost2_rest.php";		// 비밀번호 찾기
	public static final String API_USER_FIND_GET_USER_INFO = WEB_HOME + "/bbs/userInfo.php";	// 회원 정보
	public static final String API_USER_FIND_SETTING = WEB_HOME + "/bbs/setting.php";	// 회원 정보 설정
	public static final String API_USER_JOIN = WEB_HOME + "/bbs/register_form_rest.php";	// 회원가입

	public static final String API_PUSH_REGISTER = WEB_HOME + "/pushBasic/register.php";	// 푸시 등록	

}
