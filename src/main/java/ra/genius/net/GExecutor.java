package ra.genius.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IExecute 를 백그라운드 쓰레드에서 실행하는 실행기 ( 싱글톤 )
 * 
 * Every task is switched to async mode first, so its handlers are delivered through the task's
 * own Handler on the thread that built it (normally the main thread), not on the pool thread.
 */
public class GExecutor {
	private static final GExecutor INSTANCE = new GExecutor();

	private final AtomicInteger mThreadCount = new AtomicInteger(0);

	private final ExecutorService mService = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread th = new Thread(r, "GEXECUTOR-" + mThreadCount.incrementAndGet());
			// 대기중인 쓰레드가 프로세스 종료를 막지 않도록 데몬으로 설정
			th.setDaemon(true);
			return th;
		}
	});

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
		if (execute == null) {
			GLog.e("실행할 작업이 없습니다.");
			return;
		}

		execute.async(true);
		mService.execute(new Runnable() {
			@Override
			public void run() {
				// http 오류는 작업 내부에서 결과 빈으로 전달되므로 여기서 따로 처리하지 않습니다.
				execute.execute();
			}
		});
	}
}
