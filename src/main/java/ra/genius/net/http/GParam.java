package ra.genius.net.http;

/**
 * http 요청 파라미터 ( 키 / 밸류 )
 * 
 * The value is either a String or, for a multipart upload, a java.io.File.
 */
public class GParam {
	private String mKey = null;
	/**
	 * Null until set. Holds a String, or a File for multipart.
	 */
	private Object mValue = null;

	/**
	 * 파라미터 설정
	 * 
	 * @param key 키
	 * @param value 밸류 ( String 또는 File )
	 */
	public void set(String key, Object value) {
		mKey = key;
		mValue = value;
	}

	/**
	 * @return 키
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * @return 밸류
	 */
	public Object getValue() {
		return mValue;
	}
}
