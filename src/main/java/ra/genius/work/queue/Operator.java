/*
 * Runs Operation work on a ThreadPoolExecutor and posts each result through a Handler bound to the
 * thread that built the Operator. addOperation wraps the operation in a PoolRunnable, which calls
 * execute on a pool thread. It then posts callback with the result, even if execute threw. The
 * pool keeps one core thread and grows toward the maximum only when its 16-slot queue is full.
 * Extra threads end after 60 idle seconds, and once threads and queue are both full the adding
 * thread runs the work itself.
 */
package ra.genius.work.queue;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Operator {
	private String name = "";
	private Handler handler = null;
	private ThreadPoolExecutor executor = null;
	private int maximumOperationSize = OperationQueue.DEFAULT_MAXIMUM_WORK_SIZE;

	public Operator() {
		this("");
	}

	public Operator(String name) {
		this(name, OperationQueue.DEFAULT_MAXIMUM_WORK_SIZE);
	}

	public Operator(int maximumOperationSize) {
		this("", maximumOperationSize);
	}

	public Operator(String name, int maximumOperationSize) {
		// ThreadPoolExecutor rejects a maximum below 1, so a zero or negative size is replaced by
		// 16.
		if (maximumOperationSize <= 0) {
			maximumOperationSize = OperationQueue.DEFAULT_MAXIMUM_WORK_SIZE;
		}

		this.name = name;
		// Handler() binds to the current thread's Looper and throws if that thread has none.
		this.handler = new Handler();
		this.maximumOperationSize = maximumOperationSize;
		// With defaults, the first task starts the core thread and tasks 2 to 17 wait in the
		// queue. The 18th finds the queue full and starts a second thread, and so on up to 16
		// threads. The 33rd runs on the caller under CallerRunsPolicy. The queue stays at 16 slots
		// whatever the maximum size.
		this.executor = new ThreadPoolExecutor(
				1, 
				maximumOperationSize, 
				60, 
				TimeUnit.SECONDS, 
				new ArrayBlockingQueue<Runnable>(OperationQueue.DEFAULT_MAXIMUM_WORK_SIZE), 
				new ThreadPoolExecutor.CallerRunsPolicy());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaximumOperationSize() {
		return maximumOperationSize;
	}

	/**
	 * A value below 1 makes setMaximumPoolSize throw IllegalArgumentException, unlike the
	 * constructor, which substitutes the default.
	 */
	public void setMaximumOperationSize(int maximumOperationSize) {
		if (executor != null) {
			this.maximumOperationSize = maximumOperationSize;
			executor.setMaximumPoolSize(maximumOperationSize);
		}
	}

	public void addOperation(Operation<?> operation) {
		if (executor != null) {
			PoolRunnable command = new PoolRunnable(operation);
			executor.execute(command);
		}
	}

	/**
	 * Only waiting tasks are dropped, and they never get a callback; running tasks finish and
	 * still post theirs.
	 */
	public void clearOperation() {
		if (executor != null) {
			executor.getQueue().clear();
		}
	}

	//---------------
	// PoolRunnable
	//---------------
	private class PoolRunnable implements Runnable {
		/**
		 * Held as a raw Operation, so callback can accept the untyped Object result.
		 */
		private Operation _operation = null;

		public PoolRunnable(Operation operation) {
			_operation = operation;
		}

		@Override
		public void run() {
			// Stays null when execute throws, so the callback then receives null.
			Object result = null;
			try {
				result = _operation.execute();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				callback(result);
			}
		}

		private void callback(final Object result) {
			// Posting moves callback onto the Handler's thread, which is where views may be
			// touched when that is the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					_operation.callback(result);
				}
			});
		}
	}
}
