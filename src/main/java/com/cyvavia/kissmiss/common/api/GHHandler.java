/*
 * Turns a raw HTTP response string into a GBean and then routes it to a subclass's result or fail
 * callback. decode parses the body as JSON and stores the whole object plus returnCode,
 * returnMessage and an entity whose type follows mCastType. Any exception during parsing is stored
 * in the bean along with the raw body under "error". handle then checks, in order, for a null
 * bean, a stored exception and a non-200 HTTP status, turning each into a user message for fail.
 * Only a bean that passes all three checks reaches result.
 */
package com.cyvavia.kissmiss.common.api;

import android.util.Log;

import com.cyvavia.kissmiss.util.NJSON;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import kr.co.valnevik.util.Valid;

import org.apache.commons.httpclient.Cookie;
import org.json.JSONObject;

import ra.genius.net.GBean;
import ra.genius.net.http.codec.IHttpDecoder;
import ra.genius.net.http.handler.IHttpHandler;

/**
 * T should match mCastType, because handle casts the stored entity to T unchecked, so a mismatch
 * only shows up where the subclass uses the entity.
 */
public abstract class GHHandler<T> implements IHttpHandler, IHttpDecoder {
	// 1: JSONObject, 2: JSONArray, other: String
	private int mCastType = 3;

	public GHHandler() {
	}

	/**
	 * Only 1 and 2 select a JSON type; any other value, including the default 3, stores entity as
	 * a String.
	 */
	public GHHandler(int castType) {
		mCastType = castType;
	}

	@Override
	public GBean decode(String res, Cookie[] cookies) {
		Log.d("GHTTP file 원본", res);
		GBean item = new GBean();
		try {

			JSONObject jsonObj = new JSONObject(res);

			item.put("responseData", jsonObj);
			// -99999 is the default passed to NJSON for returnCode, kept apart from real codes
			// such as the 1 that UserLogin checks for.
			item.put("returnCode", NJSON.Obj.getInt(jsonObj, "returnCode", -99999));
			item.put("returnMessage", NJSON.Obj.getString(jsonObj, "returnMessage", ""));

			switch (mCastType) {
				case 1:
					item.put("entity", NJSON.Obj.getJSONObject(jsonObj, "entity"));
					break;
				case 2:
					item.put("entity", NJSON.Obj.getJSONArray(jsonObj, "entity"));
					break;
				default:
					item.put("entity", NJSON.Obj.getString(jsonObj, "entity"));
					break;
			}

			Log.d("GHTTP file 가공", jsonObj.toString());
			item.put("cookies", cookies);
		} catch (Exception e) {
			// The raw body is kept so handle can show it as the message when the exception is not
			// a known network type.
			item.putException(e);
			item.put("error", res);
		}

		return item;
	}

	@Override
	public GBean handle(GBean item) {
		// 1. 클라이언트 에러
		if(item == null) {
			// fail is called with a null item here, so fail implementations must not rely on it.
			return fail(item, "관리자에게 문의 바랍니다.");

		} else {

			// 2. 클라이언트 에러
			Exception e = item.getException();
			if (e != null) {
				//-- 클라이언트 문제 --//
				Log.d("GHTTP GFailedHandler", "통신 에러");
				Log.d("GHTTP GFailedHandler", "" + e.getMessage());
				String message = "";
				// 1. 접속불가능 상태
				if (e instanceof ConnectException) {
					message = "네트워크가 활성화 되지 않았습니다.\n3G/4G 혹은 Wifi를 켜주시기 바랍니다.";

				} else if (e instanceof UnknownHostException) {
					message = "네트워크가 활성화 되지 않았습니다.\n3G/4G 혹은 Wifi를 켜주시기 바랍니다.";

				} else if (e instanceof SocketException) {
					if (e.getMessage().contains("unreachable")) {
						message = "네트워크가 활성화 되지 않았습니다.\n3G/4G 혹은 Wifi를 켜주시기 바랍니다.";
					} else {
						message = "네트워크가 불안정합니다.";
					}

				} else if(e instanceof SocketTimeoutException) {
					message = "네트워크가 불안정합니다. 다시 시도해 주세요.";

				} else {
					// Falls back first to the raw body saved by decode, then to the exception's
					// own message when that body is empty.
					message = (String) item.get("error");
					if (Valid.empty(message)) {
						message = e.getMessage();
					}
				}

				item.put("errorMessage", message);
				return fail(item, message);

			// 3. ResponseCode 에러
			} else if(item.getHttpStatus() != 200) {
				String message = "HttpStatus : " + item.getHttpStatus();
				item.put("errorMessage", message);

				Log.d("GHTTP GFailedHandler", "HttpStatus : " + item.getHttpStatus());
				return fail(item, message);
			}

			// 4. 에러없음
			int code = (Integer) item.get("returnCode");
			String message = (String)item.get("returnMessage");
			T entity = (T) item.get("entity");
			JSONObject json = (JSONObject) item.get("responseData");

			return result(item, entity, code, message, json);
		}
	}

	public abstract GBean result(GBean item, T entity, int code, String message, JSONObject json);

	public abstract GBean fail(GBean item, String errorMessage);
}
