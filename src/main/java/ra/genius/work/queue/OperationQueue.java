/*
 * Public face of the work queue. Each instance wraps one Operator, which owns a thread pool and a
 * Handler, and forwards adding, clearing, naming and sizing to it. mainQueue lazily builds one
 * shared queue named main_queue. The createQueue overloads build independent queues, filling in
 * the default size of 16 and a random name when none is given.
 */
package ra.genius.work.queue;

import java.math.BigInteger;
import java.security.SecureRandom;

public class OperationQueue {
	public static final int DEFAULT_MAXIMUM_WORK_SIZE = 16;

	private static OperationQueue mainOperatorQueue = null;
	private static SecureRandom random = new SecureRandom();
	private Operator operator = null;

	//-------
	// Get Queue
	//-------
	public static OperationQueue mainQueue() {
		// Operator's constructor creates a Handler, so the first call must come from a thread with
		// a Looper, usually the main thread, which then receives every callback of this queue.
		if (mainOperatorQueue == null) {
			mainOperatorQueue = new OperationQueue("main_queue", OperationQueue.DEFAULT_MAXIMUM_WORK_SIZE);
		}
		return mainOperatorQueue;
	}

	public static OperationQueue createQueue() {
		return OperationQueue.createQueue(DEFAULT_MAXIMUM_WORK_SIZE);
	}

	public static OperationQueue createQueue(String name) {
		return OperationQueue.createQueue(name, DEFAULT_MAXIMUM_WORK_SIZE);
	}

	public static OperationQueue createQueue(int maximumOperationSize) {
		// A random 130-bit integer in base 32 gives a name of at most 26 characters.
		String name = new BigInteger(130, random).toString(32);
		return OperationQueue.createQueue(name, maximumOperationSize);
	}

	public static OperationQueue createQueue(String name, int maximumOperationSize) {
		return new OperationQueue(name, maximumOperationSize);
	}

	//------
	// Constructor
	//------
	private OperationQueue(String name, int maximumOperationSize) {
		// The constructor is private, so the static factories are the only way to get a queue.
		operator = new Operator(name, maximumOperationSize);
	}

	//------
	// Public Method
	//------
	public void addOperation(Operation<?> operation) {
		operator.addOperation(operation);
	}

	public void clearOperation() {
		operator.clearOperation();
	}

	//------
	// Getter / Setter
	//------
	public String getName() {
		return operator.getName();
	}

	public void setName(String name) {
		operator.setName(name);
	}

	public int getMaximumOperationSize() {
		return operator.getMaximumOperationSize();
	}

	public void setMaximumOperationSize(int maximumOperationSize) {
		operator.setMaximumOperationSize(maximumOperationSize);
	}
}
