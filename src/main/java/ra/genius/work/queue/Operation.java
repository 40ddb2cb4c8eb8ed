/*
 * Unit of work whose execute result, or null if it threw, goes to callback.
 */
package ra.genius.work.queue;

public interface Operation<T> {
	public T execute();

	public void callback(T object);
}
