/*
 * Wraps the library HTTP client to add request logging, an optional cancelable progress dialog and
 * a stored default cookie. setUri must be called before any parameter is added, because it starts
 * the logged URL text and adds a filter handler. Each addParameter then appends key=value& to that
 * text and passes the real value on. Cancelling the dialog sets mIsCancel, which makes the filter
 * return null for later results, and both cancel and the end of execute dismiss the dialog.
 */
package com.cyvavia.kissmiss.common.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvavia.kissmiss.util.ProgressDialogUtil;
import com.cyvavia.kissmiss.util.SPUtil;

import java.io.File;

import kr.co.valnevik.util.Logs;
import kr.co.valnevik.util.Valid;

import ra.genius.net.GBean;
import ra.genius.net.http.GHttpClient;
import ra.genius.net.http.handler.IHttpHandler;

public class GHClient extends GHttpClient implements DialogInterface.OnCancelListener {
	private Context mContext;

	private Dialog mDialog = null;
	private String mLogMarker = "";

	private String mTag = "";
	private String mUrl = "";

	private boolean mIsCancel = false;

	public GHClient(Context c) {
		this.mContext = c;
		// A number from 0 to 999 tags this client's log lines, so lines from clients running side
		// by side can be told apart.
		this.mLogMarker = String.valueOf((int) (Math.random() * 1000));
	}
	

	// 받은 url 정보를 log에 남긴다.
	@Override
	public GHttpClient setUri(String path) {
		// Resets the logged URL to the path plus "?", so parameters added before this call are
		// missing from the logged URL.
		this.mUrl = path + "?";

		// 기본 쿠키를 가지고 정보를 가져온다.		
		setDefault();
				
		return super.setUri(path);
	}
	
	public void addProgress() {
		addProgress(this);
	}

	// 기본 쿠키 설정하고 취소된 경우 결과를 사용하지 않도록 한다.
	public void setDefault()
	{
		addCookies(SPUtil.getInstance().getCookie(mContext));

		// 결과가 들어 왔는데 대화 상자가 사라진 상태
		addHandler(new IHttpHandler() {
			@Override
			public GBean handle(GBean msg) {
				// Returns null in place of the message after a cancel; otherwise it passes the
				// message through unchanged.
				if (mIsCancel)
					return null;
				return msg;
			}
		});
	}
	
	// 대화 상자를 추가한다.
	public void addProgress(DialogInterface.OnCancelListener onCancelListener) {
		// mIsCancel is cleared here so that a dialog shown again after a cancel lets results
		// through.
		this.mDialog = ProgressDialogUtil.show(mContext, this.mDialog);
		this.mIsCancel = false;

		// A null listener falls back to this client, so cancelling still sets the flag and stops
		// the request.
		if (onCancelListener != null)
			this.mDialog.setOnCancelListener(onCancelListener);
		else
			this.mDialog.setOnCancelListener(this);
	}

	// 대화 상자를 리턴 한다.
	public Dialog getProgress() {
		return this.mDialog;
	}

	// 대화 상자를 제거 한다.
	public void removeProgress() {
		ProgressDialogUtil.dismiss(mDialog);
	}

	// 대화상자 취소 이벤트
	@Override
	public void onCancel(DialogInterface dialog) {
		// The flag is set before cancel() so the filter added in setDefault returns null for any
		// result delivered from this point on.
		this.mIsCancel = true;
		cancel();
	}

	public GHttpClient addCmd(String value) {
		return this.addParameter("cmd", value);
	}

	@Override
	public GHttpClient addParameter(String key, Object value) {
		// Each recognised type appends key=value& to mUrl and is logged; a null or other type is
		// neither logged nor appended but still reaches super. For example, setUri("/login.php")
		// then addParameter("mb_id", "kim") gives "/login.php?mb_id=kim&".
		if (value instanceof Integer) {
			this.mUrl += key + "=" + value + "&";

			Logs.d("GHTTP(" + this.mLogMarker + ") params", key + "=" + value + "   <- Integer");
		} else if (value instanceof Boolean) {
			this.mUrl += key + "=" + value + "&";
			Logs.d("GHTTP(" + this.mLogMarker + ") params", key + "=" + value + "   <- Boolean");
		} else if (value instanceof String) {
			// 비밀번호 값은 로그에 남기지 않는다.
			String logValue = key.contains("password") ? "****" : (String) value;
			// Any key containing "password", such as mb_password_re, is masked only in mUrl and
			// the log; super receives the real value.
			this.mUrl += key + "=" + logValue + "&";
			Logs.d("GHTTP(" + this.mLogMarker + ") params", key + "=" + logValue + "   <- String");
		} else if (value instanceof Double) {
			this.mUrl += key + "=" + value + "&";
			Logs.d("GHTTP(" + this.mLogMarker + ") params", key + "=" + value + "   <- Double");
		} else if (value instanceof Long) {
			this.mUrl += key + "=" + value + "&";
			Logs.d("GHTTP(" + this.mLogMarker + ") params", key + "=" + value + "   <- Long");
		} else if (value instanceof Float) {
			this.mUrl += key + "=" + value + "&";
			Logs.d("GHTTP(" + this.mLogMarker + ") params", key + "=" + value + "   <- Float");
		} else if (value instanceof File) {
			File file = (File) value;
			if (file.isFile()) {
				this.mUrl += key + "=[" + file.getAbsolutePath() + "]&";
				Logs.d("GHTTP(" + this.mLogMarker + ") params", key + "=" + file.getAbsolutePath() + "[" + file.length() + "]   <- File");
			} else {
				this.mUrl += key + "=파일없습니다.&";
				Logs.d("GHTTP(" + this.mLogMarker + ") params", key + "=파일없습니다.   <- File");
			}
		}
		// Only the key sent to super is trimmed; mUrl and the log keep the key as given.
		return super.addParameter(key.trim(), value);
	}

	// 취소 처리
	@Override
	public void cancel() {
		if (this.mDialog != null) {
			ProgressDialogUtil.dismiss(mDialog);
		}
		super.cancel();
	}

	// 실행 한다.
	@Override
	public void execute() {
		Logs.e("GHTTP(" + this.mLogMarker + ") excute", "============================================================================================================================");
		Logs.d("GHTTP(" + this.mLogMarker + ") excute 시작", this.mTag);
		// The URL line is skipped when Valid.empty reports mUrl empty, as before setUri, where
		// length() - 1 would be -1; otherwise the trailing & or ? is cut off.
		if (!Valid.empty(this.mUrl))
			Logs.e("GHTTP(" + this.mLogMarker + ") excute url", this.mUrl.substring(0, this.mUrl.length() - 1));

		super.execute();
		Logs.d("GHTTP(" + this.mLogMarker + ") excute 완료", this.mTag);

		// The dialog is dismissed after super.execute() returns.
		if (this.mDialog != null) {
			ProgressDialogUtil.dismiss(mDialog);
		}
		Logs.e("GHTTP(" + this.mLogMarker + ") excute url", "============================================================================================================================");
	}


}
