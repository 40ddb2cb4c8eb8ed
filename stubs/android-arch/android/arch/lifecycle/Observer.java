// Stand-in for android.arch.lifecycle:livedata-core 1.1.1, which no registry serves here; support 28 calls only these members.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
