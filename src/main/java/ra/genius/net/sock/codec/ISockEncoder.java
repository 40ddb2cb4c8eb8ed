/*
 * Contract for writing a GBean to a data output stream, returning a GBean.
 */
package ra.genius.net.sock.codec;

import java.io.DataOutputStream;

import ra.genius.net.GBean;

public interface ISockEncoder {
public GBean encode(DataOutputStream oStream, GBean bean) throws Exception;
}
