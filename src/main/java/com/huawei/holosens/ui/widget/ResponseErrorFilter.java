package com.huawei.holosens.ui.widget;

import com.huawei.holosens.App;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ToastUtils;

import rx.Observable;

/**
 * Turns a failed response (code other than 1000) into null, after showing its error as a toast:
 * the given message, else the text of the response's error code. Successful responses and nulls
 * pass unchanged, so subscribers handle only non-null data as success.
 */
public class ResponseErrorFilter<T> implements Observable.Transformer<T, T> {
    private final boolean mShowError;
    private final String mErrorMessage;

    public ResponseErrorFilter() {
        this(true);
    }

    /**
     * showError false drops failed responses silently.
     */
    public ResponseErrorFilter(boolean showError) {
        mShowError = showError;
        mErrorMessage = null;
    }

    /**
     * errorMessage is shown for every failed response instead of its code's text.
     */
    public ResponseErrorFilter(String errorMessage) {
        mShowError = true;
        mErrorMessage = errorMessage;
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.map(this::filter);
    }

    private T filter(T item) {
        if (!(item instanceof ResponseData) || ((ResponseData<?>) item).isSuccess()) {
            return item;
        }
        if (mShowError) {
            if (mErrorMessage != null) {
                ToastUtils.show(App.getContext(), mErrorMessage);
            } else {
                ToastUtils.showError((ResponseData<?>) item, message -> ToastUtils.show(App.getContext(), message));
            }
        }
        return null;
    }
}
