package ra.genius.net.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.EncodingUtil;

import ra.genius.net.GBean;
import ra.genius.net.GLog;
import ra.genius.net.IExecute;
import ra.genius.net.http.codec.IHttpDecoder;
import ra.genius.net.http.handler.IHttpHandler;

/**
 * http GET method를 사용하여 데이터를 송신하는 클래스
 * 
 */
public class GHttpClientGet implements IExecute {
	private HttpClient mClient = null;
	private HttpConnectionManager mConnMgr = null;
	private volatile GetMethod mMethod = null;
	private HttpState mState = null;

	private ArrayList<GParam> mParamList = new ArrayList<GParam>();
	private ArrayList<IHttpHandler> mHandlerList = new ArrayList<IHttpHandler>();
	private AtomicBoolean isCancelled = new AtomicBoolean(false);
	private boolean isMultiPart = false;
	private boolean isAsync = false;
	private String mCharset = "UTF-8";
	private String mUri = "";
	private int mTimeout = 30000;
	private int mConnectionTimeout = 30000;
	private IHttpDecoder mDecoder = null;

	private GHandler mHandler = new GHandler();

	/**
	 * 생성자
	 * 
	 * @param isAsync 비동기여부
	 */
	public GHttpClientGet(boolean isAsync) {
		async(isAsync);
	}

	/**
	 * 생성자 ( 동기방식으로 설정됩니다. )
	 */
	public GHttpClientGet() {
		this(false);
	}

	/**
	 * @see ra.genius.net.IExecute#execute()
	 */
	@Override
	public void execute() {
		try {
			if ("".equals(mUri)) {
				GLog.e("URI가 설정되지 않았습니다.");
				return;
			}
			
			if ( mDecoder == null ) {
				GLog.e("DECODER가 설정되지 않았습니다.");
				return;
			}
			
			if ( mTimeout < 0 ) {
				GLog.e("타임아웃 시간을 올바르게 설정바랍니다.");
				return;
			}

			// http client 초기화
			mClient = new HttpClient();

			// http connection manager 초기화
			mConnMgr = mClient.getHttpConnectionManager();
			// Socket read timeout comes from mTimeout and connect timeout from mConnectionTimeout;
			// both default to 30000 ms. Only mTimeout is checked for a negative value above.
			mConnMgr.getParams().setSoTimeout(mTimeout);
			mConnMgr.getParams().setConnectionTimeout(mConnectionTimeout);
			mClient.setHttpConnectionManager(mConnMgr);

			// Cookies are only attached when addCookie or addCookies has run; otherwise the new
			// client keeps its own empty state.
			if (mState != null) {
				mClient.setState(mState);
			}

			mMethod = new GetMethod(mUri);
			setQueryString(mMethod);

			int stateCode;
				// A non-200 status does not throw here. It is turned into an error bean further
				// down, so only transport failures reach the catch block.
				stateCode = mClient.executeMethod(mMethod);
				

			// 결과 처리
			Message msg = new Message();
			GBean result = null;


			// 응답을 읽데이터
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] readData = new byte[1024];
			int readByte = 0;

			// The response stream is read in 1024-byte chunks until read returns 0 or -1. Example:
			// a 2500-byte body takes three reads of 1024, 1024 and 452 bytes.
			while ((readByte = mMethod.getResponseBodyAsStream()
					.read(readData, 0, readData.length)) > 0) {
				baos.write(readData, 0, readByte);
			}

			// The body is decoded with mCharset, which is always "UTF-8" because no setter changes
			// it.
			String resultString = new String(baos.toByteArray(), mCharset);

			// RESULT CODE가 200이 아닌경우 에러처리
			if ( stateCode != 200 ) {
				// A non-200 response skips the decoder. The raw body text is stored under
				// HTTP_STATUS_ERROR_MESSAGE.
				result = new GBean();
				result.put("HTTP_STATUS_ERROR_MESSAGE", resultString);
				GLog.trace("ERROR : " + resultString);
			} else {
				// The decoder receives the body together with every cookie in the client state,
				// including those added before the call.
				result = mDecoder.decode(resultString, mClient.getState().getCookies() );
			}
			
			// A decoder may return null. It is replaced by an empty bean so that putHttpStatus
			// always has a target.
			if ( result == null ) {
				result = new GBean();
			}
			
			result.putHttpStatus(stateCode);
			 
			msg.obj = result;

			// In async mode the handlers run on the thread that owns mHandler. In sync mode they
			// run on the thread that called execute.
			if (isAsync) {
				mHandler.sendMessage(msg);
			} else {
				executeHandler(result);
			}

		} catch (Exception e) {
			// An abort from cancel() surfaces here as an exception. After a cancel no result is
			// delivered and the handlers are not called.
			if (isCancelled.get()) {
				GLog.i("HTTP호출이 사용자에 의해 취소되었습니다.");
				return;
			}

			Message msg = new Message();
			GBean result = new GBean();
			result.putException(e);
			msg.obj = result;

			// IOException is tested before HttpException, SocketTimeoutException and
			// SocketException. When any of these is a subclass of IOException, it is logged with
			// the generic I/O message.
			if (e instanceof FileNotFoundException) {
				GLog.e("파일을 찾을 수 없습니다.");
			} else if (e instanceof IOException) {
				GLog.e("입/출력 오류가 발생했습니다.");
			} else if (e instanceof HttpException) {
				GLog.e("HTTP 오류가 발생했습니다.");
			} else if (e instanceof IllegalArgumentException) {
				GLog.e("HOST정보가 잘못되었습니다.");
			} else if (e instanceof SocketTimeoutException) {
				GLog.e("타임아웃이 발생했습니다.");
			} else if (e instanceof SocketException) {
				GLog.e("연결이 강제종료되었습니다.");
			} else {
				GLog.e("정의되지 않은 오류가 발생했습니다.");
			}

			GLog.trace("HTTP 호출간 에러 발생", e);
			
					

			if (isAsync) {
				mHandler.sendMessage(msg);
			} else {
				executeHandler(result);
			}
		} finally {
			//메소드의 쓰래드풀 반환.
			if(mMethod != null) 
				mMethod.releaseConnection();
		}
	}

	/**
	 * @see ra.genius.net.IExecute#cancel()
	 */
	@Override
	public void cancel() {
		// Before execute has built mMethod, cancel does nothing. The compareAndSet makes sure
		// abort runs at most once per instance.
		if (mMethod != null) {
			if (isCancelled.compareAndSet(false, true)) { // 기존값과 같을때에만
														// 교환됨.
				mMethod.abort();
			}
		}
	}

	/**
	 * 비동기 설정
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
	public GHttpClientGet setUri(String uri) {
		mUri = uri;
		return this;
	}


	/**
	 * 타임아웃 속성 설정 - default : 30sec
	 * 
	 * @param timeout 타임아웃
	 * @return this
	 */
	public GHttpClientGet setTimeout(int timeout) {
		mTimeout = timeout;
		return this;
	}

	/**
	 * 커넥션 타임아웃 속성 설정 - default : 30sec
	 * 
	 * @param timeout 타임아웃
	 * @return this
	 */
	public GHttpClientGet setConnectionTimeout(int timeout) {
		mConnectionTimeout = timeout;
		return this;
	}

	/**
	 * 파리미터 추가 ( 요청 시 쿼리스트링으로 전송됩니다. )
	 * 
	 * @param key 키
	 * @param value 밸류
	 * 
	 * @return this
	 */
	public GHttpClientGet addParameter(String key, Object value) {
		GParam param = new GParam();

		// Only a File value marks the request as multipart. Every other value, null included, is
		// stored as its String.valueOf text.
		if (value instanceof File) {
			// 전송값이 파일인경우 multipart 처리
			isMultiPart = true;
			param.set(key, value);
		} else {
			param.set(key, String.valueOf(value));
		}

		this.mParamList.add(param);
		return this;
	}

	/**
	 * 분산되는 쿠키 설정하기
	 * 
	 * @return this
	 */
	public GHttpClientGet addCookie(Cookie cookie) {
		addCookies(cookie);
		return this;
	}

	/**
	 * 분산되는 쿠키 설정하기
	 * 
	 * @param cookie 쿠키
	 * @return this
	 */
	public GHttpClientGet addCookies(Cookie... cookie) {
		// The HttpState is created lazily, so execute uses the client's default state until the
		// first cookie is added.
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
	public GHttpClientGet addHandler(IHttpHandler handler) {
		mHandlerList.add(handler);
		return this;
	}

	/**
	 * 디코더 추가
	 * 
	 * @return this
	 */
	public GHttpClientGet setDecoder(IHttpDecoder decoder) {
		mDecoder = decoder;
		return this;
	}
	

	/**
	 * 파라미터를 쿼리스트링으로 추가 ( URI 에 이미 있는 쿼리 뒤에 붙습니다. )
	 * 
	 * Values are form-encoded in mCharset; a File value is sent as its path text, since a GET
	 * request has no body to carry a multipart upload.
	 */
	private void setQueryString(GetMethod method) {
		if (mParamList.isEmpty()) {
			return;
		}
		NameValuePair[] pairs = new NameValuePair[mParamList.size()];
		for (int idx = 0; idx < pairs.length; idx++) {
			GParam param = mParamList.get(idx);
			pairs[idx] = new NameValuePair(param.getKey(), String.valueOf(param.getValue()));
		}
		String query = EncodingUtil.formUrlEncode(pairs, mCharset);
		String current = method.getQueryString();
		method.setQueryString(current == null || current.length() == 0 ? query : current + "&" + query);
	}

	/**
	 * hanlder 처리 실행
	 * 
	 */
	private void executeHandler(GBean bean) {
		GLog.d("EXECUTE HANDLER SIZE : " + mHandlerList.size());
		// Handlers run in the order they were added, and each one gets the bean returned by the
		// previous handler. A null return stops the chain.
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
			// A null message is passed to the base Handler. Any other message must carry a GBean
			// in obj.
			if (msg == null) {
				super.handleMessage(msg);
			} else {
				GBean result = (GBean) msg.obj;
				executeHandler(result);
			}
		}
	}
}
