/*
 * Checked exception for operation failures, with constructors for every combination of detail
 * message and cause.
 */
package ra.genius.work.queue;

public class OperationException extends Exception {
	private static final long serialVersionUID = -6409205088623375620L;

	public OperationException() {
		super();
	}

	public OperationException(String detailMessage) {
		super(detailMessage);
	}

	public OperationException(Throwable throwable) {
		super(throwable);
	}

	public OperationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
