package com.huawei.holosens.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.functions.Action1;

/**
 * The app's toasts. The showing itself is TUtils' (one reused toast, posted to the main thread);
 * the many names are the ones the screens call, each a text or a string resource.
 */
public class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void show(Context context, String text, int duration) {
        showText(context, text, duration);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showTextWithDuration(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showShort(Context context, String text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showShortText(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastText(Context context, String text) {
        show(context, text);
    }

    public static void showTextToast(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showError(Context context, String text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResText(Context context, int resId) {
        show(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        show(context, resId);
    }

    public static void showShortById(Context context, int resId) {
        show(context, resId);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showSuccess(Context context, int resId) {
        show(context, resId);
    }

    /**
     * Hands the error text of a failed response to the caller instead of showing it: the IVM
     * error code's text when the response has one, else the numeric code's text.
     */
    public static void showError(ResponseData<?> responseData, Action1<String> messageConsumer) {
        String message = TextUtils.isEmpty(responseData.getErrorCode())
                ? ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode())
                : ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode());
        messageConsumer.call(message);
    }

    private static void showText(Context context, String text, int duration) {
        // An empty text would show an empty bubble.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // "%s" keeps a % in the text from being read as a format.
        TUtils.show(context.getApplicationContext(), "%s", duration, new Object[]{text});
    }
}
