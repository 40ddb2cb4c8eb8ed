// Stand-in for android.arch.lifecycle:livedata-core 1.1.1, which no registry serves here: a value holder that
// delivers to observers whose owner is at least STARTED, on the main thread; support 28 calls only these members.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<? super T>, Wrapper> mObservers = new LinkedHashMap<>();
    private int mActiveCount = 0;
    private T mData;
    private int mVersion = -1;

    private class Wrapper implements GenericLifecycleObserver {
        final LifecycleOwner mOwner;
        final Observer<? super T> mObserver;
        boolean mActive;
        int mLastVersion = -1;

        Wrapper(LifecycleOwner owner, Observer<? super T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        boolean shouldBeActive() {
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        void activeStateChanged(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            boolean wasInactive = mActiveCount == 0;
            mActiveCount += active ? 1 : -1;
            if (wasInactive && active) {
                onActive();
            }
            if (mActiveCount == 0 && !active) {
                onInactive();
            }
            if (active) {
                considerNotify(this);
            }
        }
    }

    private void considerNotify(Wrapper wrapper) {
        if (!wrapper.mActive || !wrapper.shouldBeActive() || wrapper.mLastVersion >= mVersion) {
            return;
        }
        wrapper.mLastVersion = mVersion;
        wrapper.mObserver.onChanged(mData);
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // A repeat observer returns silently in this stub. The library throws
        // IllegalArgumentException when the same observer is added with a different owner.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || mObservers.containsKey(observer)) {
            return;
        }
        Wrapper wrapper = new Wrapper(owner, observer);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<? super T> observer) {
        Wrapper removed = mObservers.remove(observer);
        if (removed == null) {
            return;
        }
        removed.mOwner.getLifecycle().removeObserver(removed);
        removed.activeStateChanged(false);
    }

    protected void postValue(final T value) {
        // Every post here is delivered, unlike the library, which keeps only the latest value
        // posted before the main thread runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    /**
     * This stub has no main-thread check, while the library throws IllegalStateException when
     * setValue is called off the main thread.
     */
    protected void setValue(T value) {
        mVersion++;
        mData = value;
        for (Wrapper wrapper : new java.util.ArrayList<>(mObservers.values())) {
            considerNotify(wrapper);
        }
    }

    public T getValue() {
        return mData;
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
