package ra.genius.net;

import java.util.HashMap;

/**
 * 이름이 붙은 값들을 담아 전달하는 빈 ( 디코더 / 핸들러 / 소켓 코덱 사이의 결과 전달용 )
 * 
 * The exception and the http status are kept apart from the named values, so a put with any key
 * never overwrites them.
 */
public class GBean {
	/**
	 * A HashMap allows null keys and values. get returns null both for a missing key and for a
	 * stored null.
	 */
	private HashMap<String, Object> mValues = new HashMap<String, Object>();
	private Exception mException = null;
	/**
	 * 0 until putHttpStatus is called.
	 */
	private int mHttpStatus = 0;

	/**
	 * 값 저장 ( 같은 키는 덮어씁니다. )
	 * 
	 * @param key 키
	 * @param value 밸류 ( null 허용 )
	 */
	public void put(String key, Object value) {
		mValues.put(key, value);
	}

	/**
	 * 값 조회
	 * 
	 * @param key 키
	 * @return 밸류 - 없으면 null
	 */
	public Object get(String key) {
		return mValues.get(key);
	}

	/**
	 * 처리중 발생한 예외 저장
	 * 
	 * @param e 예외
	 */
	public void putException(Exception e) {
		mException = e;
	}

	/**
	 * @return 처리중 발생한 예외 - 없으면 null
	 */
	public Exception getException() {
		return mException;
	}

	/**
	 * http 응답코드 저장
	 * 
	 * @param status 응답코드
	 */
	public void putHttpStatus(int status) {
		mHttpStatus = status;
	}

	/**
	 * @return http 응답코드 - 응답을 받지 못했으면 ( 예외 발생 등 ) 0
	 */
	public int getHttpStatus() {
		return mHttpStatus;
	}
}
