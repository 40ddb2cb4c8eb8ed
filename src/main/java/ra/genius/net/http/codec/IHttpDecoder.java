package ra.genius.net.http.codec;

import org.apache.commons.httpclient.Cookie;

import ra.genius.net.GBean;

/**
 * http 응답 본문(200 응답)을 GBean 으로 변환하는 디코더
 * 
 * The cookies are every cookie held by the client state after the call, those added before the
 * request included. A null return is replaced by an empty bean by the client.
 */
public interface IHttpDecoder {
	/**
	 * Called on the thread running execute (a pool thread under GExecutor), and only for status
	 * 200.
	 */
	public GBean decode(String response, Cookie[] cookies);
}
