/*
 * Base RxJava subscriber that remembers where it was created and, on error, writes that location
 * with the stack trace to the log file and Timber, plus a toast in debug builds. Subclasses only
 * need to supply onNext.
 */
package com.huawei.holosens.common;

import android.annotation.SuppressLint;
import android.util.Log;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ThreadUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.Locale;

import rx.Subscriber;

import timber.log.Timber;

public abstract class CatchErrorSubscriber<T> extends Subscriber<T> {
    private final String mCallerInfo;

    public CatchErrorSubscriber(){
        // Caller info is captured once, at construction, so both callbacks report where the
        // subscription was set up.
        mCallerInfo = ThreadUtil.getCallerInfo(1);
    }



    @Override
    public void onCompleted() {

        Timber.e("Observable has finished sending push-based notifications. subscription source line: %s", mCallerInfo);
    }

    @Override
    @SuppressLint("TimberArgCount")
    public void onError(Throwable e) {
        if (AppUtils.isDebugBuild()) {
            ToastUtils.show(App.getContext(), R.string.rx_subscription_error_occur);
        }
        // Locale.ROOT keeps the text the same on every device locale; the stack trace follows the
        // source line on a new line.
        String exceptionInfo = String.format(Locale.ROOT, "[Unexpected Error][rx subscription Error] subscription source line: %s", mCallerInfo) + "\n" + Log.getStackTraceString(e);
        FileUtil.writeLog(exceptionInfo);
        Timber.e(exceptionInfo);
    }

}
