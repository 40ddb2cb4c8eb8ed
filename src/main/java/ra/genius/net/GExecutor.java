package ra.genius.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IExecute 를 백그라운드 쓰레드에서 실행하는 실행기 ( 싱글톤 )
 * 
 * Every task is switched to async mode first, so its handlers are delivered through the task's
 * own Handler on the thread that built it (normally the main thread), not on the pool thread.
 */
public class GExecutor {
	/**
	 * Created eagerly when the class loads.
	 */
	private static final GExecutor INSTANCE = new GExecutor();

	/**
	 * A cached pool reuses idle threads and otherwise starts a new one. The number of tasks
	 * running at once has no cap.
	 */
	private final ExecutorService mService = Executors.newCachedThreadPool();

	private GExecutor() {
	}

	/**
	 * @return 실행기 인스턴스
	 */
	public static GExecutor getInstance() {
		return INSTANCE;
	}

	/**
	 * 비동기 방식으로 설정한 후 백그라운드 쓰레드에서 실행
	 * 
	 * @param execute 실행할 작업
	 */
	public void execute(final IExecute execute) {
		// async is set on the caller thread before the task is queued, so the pool thread sees
		// true.
		execute.async(true);
		mService.execute(new Runnable() {
			@Override
			public void run() {
				execute.execute();
			}
		});
	}
}
