package com.huawei.holosens.business;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * LiveData that does not replay: an observer gets only the values set after it started observing,
 * never the value that was already there, so a one-off result is not handled twice when a screen
 * observes again.
 */
public class ProtectedUnPeekLiveData<T> extends LiveData<T> {

    private final AtomicInteger mCurrentVersion = new AtomicInteger(-1);

    private final Map<Observer<? super T>, Observer<T>> mWrappers = new HashMap<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = mWrappers.remove(observer);
        if (wrapper == null) {
            mWrappers.values().remove(observer);
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    /**
     * postValue also ends here, on the main thread, so posted values are counted too.
     */
    @Override
    public void setValue(T value) {
        mCurrentVersion.getAndIncrement();
        super.setValue(value);
    }

    /**
     * Open to the view models, which post their results from any thread.
     */
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    private Observer<T> wrap(Observer<? super T> observer) {
        Observer<T> wrapper = mWrappers.get(observer);
        if (wrapper == null) {
            final int startVersion = mCurrentVersion.get();
            wrapper = value -> {
                if (mCurrentVersion.get() > startVersion) {
                    observer.onChanged(value);
                }
            };
            mWrappers.put(observer, wrapper);
        }
        return wrapper;
    }
}
