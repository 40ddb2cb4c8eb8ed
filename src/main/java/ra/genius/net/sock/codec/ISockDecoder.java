/*
 * Contract for reading one GBean from a data input stream.
 */
package ra.genius.net.sock.codec;

import java.io.DataInputStream;

import ra.genius.net.GBean;

public interface ISockDecoder {
public GBean decode(DataInputStream iStream) throws Exception;
}
