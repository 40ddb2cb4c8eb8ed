package ra.genius.net.http.handler;

import ra.genius.net.GBean;

/**
 * http 응답 결과를 처리하는 핸들러
 * 
 * Handlers run in the order they were added. The returned bean is passed to the next handler, and
 * a null return stops the chain.
 */
public interface IHttpHandler {
	/**
	 * With async delivery this runs on the thread that constructed the client.
	 */
	public GBean handle(GBean bean);
}
