/*
 * Contract taking an integer type and request GBean, returning a GBean.
 */
package ra.genius.net.sock.handler;

import ra.genius.net.GBean;

public interface ISockHandler {
public GBean handle(int type, GBean request);
}
