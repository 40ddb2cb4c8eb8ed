/*
 * Holds three user call names as dotted strings of group and method.
 */
package com.cyvavia.kissmiss.common.api;

public interface ApiController {

	public static final String userLogin = "ApiUser.userLogin";
	public static final String getUserInfo = "ApiUser.getUserInfo";
	public static final String joinUser = "ApiUser.userJoin";
}
