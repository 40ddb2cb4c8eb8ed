/*
 * Static logging entry points for verbose, debug, error, warn, info and trace, each taking a
 * message and optionally a Throwable. Every method body is empty, so calls produce no output.
 */
package ra.genius.net;

public class GLog {

	private static final boolean isLogging = false;
	private static final boolean isPrivateLogging = false;

	private static final String TAG = "GENIUS";
	
	public static void v(String msg) {
	} // v

	public static void v(String msg, Throwable tr) {
	} // v

	public static void d(String msg) {
	} // d

	public static void d(String msg, Throwable tr) {
	} // d

	public static void e(String msg) {
	} // e

	public static void e(String msg, Throwable tr) {
	} // e

	public static void w(String msg) {
	} // w

	public static void w(String msg, Throwable tr) {
	} // w

	public static void i(String msg) {
	} // i

	public static void i(String msg, Throwable tr) {
	} // i

	public static void trace(String msg) {
	} // trace

	public static void trace(String msg, Throwable tr) {
	} // trace

}
