package ra.genius.net;

/**
 * 실행 가능한 통신 작업 인터페이스 ( GExecutor 에서 실행됩니다. )
 * 
 */
public interface IExecute {

	/**
	 * 작업 실행
	 */
	public void execute();

	/**
	 * 작업 취소
	 */
	public void cancel();

	/**
	 * 비동기 설정
	 * 
	 * @param isAsync 비동기방식여부 - true 이면 결과 핸들러가 객체를 생성한 쓰레드에서 실행됩니다.
	 */
	public void async(boolean isAsync);
}
