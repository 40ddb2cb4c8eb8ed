package ra.genius.net.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import ra.genius.net.GBean;
import ra.genius.net.GLog;
import ra.genius.net.IExecute;
import ra.genius.net.http.codec.IHttpDecoder;
import ra.genius.net.http.handler.IHttpHandler;

/**
 * http POST method를 사용하여 데이터를 송신하는 클래스
 * 
 * Parameters go out as a UTF-8 form (application/x-www-form-urlencoded; charset=UTF-8), or as
 * multipart/form-data once a File value has been added. Decoding, error beans, the handler chain
 * and cancel work as in GHttpClientGet.
 */
public class GHttpClient implements IExecute {
	/**
	 * Milliseconds: 30 s for each socket read (SoTimeout) and 30 s to connect.
	 */
	private static final int TIMEOUT = 30000;
	private static final int CONNECTION_TIMEOUT = 30000;

	/**
	 * volatile because cancel reads it from another thread while execute runs on a pool thread.
	 */
	private volatile PostMethod mMethod = null;
	private HttpState mState = null;

	private ArrayList<GParam> mParamList = new ArrayList<GParam>();
	private ArrayList<IHttpHandler> mHandlerList = new ArrayList<IHttpHandler>();
	private AtomicBoolean isCancelled = new AtomicBoolean(false);
	private boolean isMultiPart = false;
	/**
	 * volatile because async is set on the caller thread and read on the pool thread.
	 */
	private volatile boolean isAsync = true;
	private String mCharset = "UTF-8";
	private String mUri = "";
	private IHttpDecoder mDecoder = null;

	// 객체를 생성한 쓰레드의 Looper 에 연결됩니다. ( 비동기 결과 전달용 )
	private GHandler mHandler = new GHandler();

	/**
	 * 생성자 ( 비동기방식으로 설정됩니다. 결과 핸들러는 객체를 생성한 쓰레드에서 실행됩니다. )
	 */
	public GHttpClient() {
	}

	/**
	 * @see ra.genius.net.IExecute#execute()
	 */
	@Override
	public void execute() {
		try {
			// A missing URI or decoder returns without delivering, so no handler runs for this
			// call.
			if ("".equals(mUri)) {
				GLog.e("URI가 설정되지 않았습니다.");
				return;
			}

			if (mDecoder == null) {
				GLog.e("DECODER가 설정되지 않았습니다.");
				return;
			}

			// http client 초기화
			HttpClient client = new HttpClient();
			HttpConnectionManager connMgr = client.getHttpConnectionManager();
			connMgr.getParams().setSoTimeout(TIMEOUT);
			connMgr.getParams().setConnectionTimeout(CONNECTION_TIMEOUT);

			// Cookies added through addCookies go out with this request. The same state also
			// receives the response cookies.
			if (mState != null) {
				client.setState(mState);
			}

			// Stored before executeMethod, so cancel can abort a request in flight.
			mMethod = new PostMethod(mUri);
			mMethod.getParams().setContentCharset(mCharset);
			setRequestBody(mMethod);

			// A non-200 status does not throw; only transport failures (and a missing upload
			// file) reach the catch block.
			int stateCode = client.executeMethod(mMethod);
			// The body is read for every status, so an error body can be kept too.
			String resultString = readBody(mMethod.getResponseBodyAsStream());

			GBean result = null;

			// RESULT CODE가 200이 아닌경우 에러처리 ( 디코더를 거치지 않습니다. )
			if (stateCode != 200) {
				// For example, a 500 with body "oops" gives a bean with HTTP_STATUS_ERROR_MESSAGE
				// = "oops" and status 500.
				result = new GBean();
				result.put("HTTP_STATUS_ERROR_MESSAGE", resultString);
				GLog.trace("ERROR : " + resultString);
			} else {
				result = mDecoder.decode(resultString, client.getState().getCookies());
			}

			if (result == null) {
				result = new GBean();
			}

			// Set after decoding, so a status put by the decoder is overwritten by the real one.
			result.putHttpStatus(stateCode);
			deliver(result);

		} catch (Exception e) {
			// cancel()에 의한 abort 는 결과를 전달하지 않습니다.
			if (isCancelled.get()) {
				GLog.i("HTTP호출이 사용자에 의해 취소되었습니다.");
				return;
			}

			// FileNotFoundException is checked first because it is a subclass of IOException.
			if (e instanceof FileNotFoundException) {
				GLog.e("파일을 찾을 수 없습니다.");
			} else if (e instanceof IOException) {
				GLog.e("입/출력 오류가 발생했습니다.");
			} else if (e instanceof IllegalArgumentException) {
				GLog.e("HOST정보가 잘못되었습니다.");
			} else {
				GLog.e("정의되지 않은 오류가 발생했습니다.");
			}
			GLog.trace("HTTP 호출간 에러 발생", e);

			// An exception bean keeps status 0.
			GBean result = new GBean();
			result.putException(e);
			deliver(result);
		} finally {
			//메소드의 쓰래드풀 반환.
			if (mMethod != null)
				mMethod.releaseConnection();
		}
	}

	/**
	 * @see ra.genius.net.IExecute#cancel()
	 */
	@Override
	public void cancel() {
		// execute 가 PostMethod 를 만들기 전에는 아무것도 하지 않습니다.
		PostMethod method = mMethod;
		if (method != null) {
			// compareAndSet lets abort run at most once, even with concurrent cancel calls.
			if (isCancelled.compareAndSet(false, true)) {
				method.abort();
			}
		}
	}

	/**
	 * 비동기 설정 - default : true
	 * 
	 * @param isAsync 비동기방식여부
	 */
	@Override
	public void async(boolean isAsync) {
		this.isAsync = isAsync;
	}

	/**
	 * http 요청할 URI 설정
	 * 
	 * @param uri URI
	 * @return this
	 */
	public GHttpClient setUri(String uri) {
		mUri = uri;
		return this;
	}

	/**
	 * 파리미터 추가 ( File 이면 multipart 로 전송 )
	 * 
	 * @param key 키
	 * @param value 밸류
	 * @return this
	 */
	public GHttpClient addParameter(String key, Object value) {
		GParam param = new GParam();

		// Only a File value switches to multipart. Every other value, null included, is sent as
		// its String.valueOf text, as in GHttpClientGet.
		if (value instanceof File) {
			// Once a File is added, every parameter of this client goes out as multipart, earlier
			// ones included.
			isMultiPart = true;
			param.set(key, value);
		} else {
			// For example, 20 is sent as "20", and null as the text "null".
			param.set(key, String.valueOf(value));
		}

		mParamList.add(param);
		return this;
	}

	/**
	 * 쿠키 추가 ( null 은 무시됩니다. )
	 * 
	 * @param cookie 쿠키
	 * @return this
	 */
	public GHttpClient addCookies(Cookie... cookie) {
		// Created on first use. Cookies add up over repeated calls.
		if (mState == null) {
			mState = new HttpState();
		}
		mState.addCookies(cookie);
		return this;
	}

	/**
	 * 핸들러 추가
	 * 
	 * @return this
	 */
	public GHttpClient addHandler(IHttpHandler handler) {
		mHandlerList.add(handler);
		return this;
	}

	/**
	 * 디코더 설정
	 * 
	 * @return this
	 */
	public GHttpClient setDecoder(IHttpDecoder decoder) {
		mDecoder = decoder;
		return this;
	}

	/**
	 * 요청 본문 설정 ( form 또는 multipart )
	 * 
	 */
	private void setRequestBody(PostMethod method) throws FileNotFoundException {
		if (isMultiPart) {
			// Parts keep the order in which parameters were added.
			Part[] parts = new Part[mParamList.size()];
			for (int idx = 0; idx < parts.length; idx++) {
				GParam param = mParamList.get(idx);
				if (param.getValue() instanceof File) {
					// 파일이 없으면 FileNotFoundException 이 발생하여 에러 빈으로 전달됩니다.
					parts[idx] = new FilePart(param.getKey(), (File) param.getValue());
				} else {
					// The cast holds because addParameter stores every non-File value as a String.
					parts[idx] = new StringPart(param.getKey(), (String) param.getValue(), mCharset);
				}
			}
			method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));
		} else {
			// charset 을 명시하여 서버가 한글 파라미터를 UTF-8 로 해석하도록 합니다.
			method.setRequestHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=" + mCharset);
			for (GParam param : mParamList) {
				// Sent in the order added. A repeated key is sent once per addParameter.
				method.addParameter(param.getKey(), (String) param.getValue());
			}
		}
	}

	/**
	 * 응답 본문 읽기 ( 본문이 없으면 "" )
	 * 
	 */
	private String readBody(InputStream is) throws IOException {
		if (is == null) {
			return "";
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] readData = new byte[1024];
		int readByte = 0;
		// Reads until the stream reports end (-1).
		while ((readByte = is.read(readData, 0, readData.length)) > 0) {
			baos.write(readData, 0, readByte);
		}
		// The whole body is decoded with mCharset, whatever charset the response declares.
		return new String(baos.toByteArray(), mCharset);
	}

	/**
	 * 결과 전달 ( 비동기면 생성 쓰레드의 Handler 로, 동기면 현재 쓰레드에서 )
	 * 
	 */
	private void deliver(GBean result) {
		if (isAsync) {
			// mHandler was made when the client was constructed. That thread needs a Looper, and
			// the handlers run on it.
			mHandler.sendMessage(mHandler.obtainMessage(0, result));
		} else {
			executeHandler(result);
		}
	}

	/**
	 * hanlder 처리 실행
	 * 
	 */
	private void executeHandler(GBean bean) {
		GLog.d("EXECUTE HANDLER SIZE : " + mHandlerList.size());
		// 추가된 순서대로 실행하며, 핸들러가 null 을 반환하면 중단합니다.
		for (int idx = 0; idx < mHandlerList.size() && bean != null; idx++) {
			bean = mHandlerList.get(idx).handle(bean);
			GLog.d("HANDLER #" + (idx + 1) + " EXECUTED");
		}
	}

	/**
	 * HANDLER CLASS
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private class GHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				super.handleMessage(msg);
			} else {
				executeHandler((GBean) msg.obj);
			}
		}
	}
}
