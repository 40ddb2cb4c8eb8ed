// Stand-in for android.arch.lifecycle:livedata 1.1.1, which no registry serves here; support 28 calls only these members.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
