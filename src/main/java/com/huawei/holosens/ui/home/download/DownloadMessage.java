/*
 * Holds the four values of an Android Message and copies them into one taken from the platform
 * message pool; the only factory builds a failure message with type and state 1 and the text as
 * its object.
 */
package com.huawei.holosens.ui.home.download;

import android.os.Message;

public class DownloadMessage {
    private int mType;
    private int mState;
    private int arg2;
    private Object obj;

    private DownloadMessage(int type, int state, int arg2, Object obj) {
        mType = type;
        mState = state;
        this.arg2 = arg2;
        this.obj = obj;
    }

    public static DownloadMessage downloadFailMessage(String text) {
        return new DownloadMessage(1, 1, 0, text);
    }

    public Message toMessage() {
        Message message = Message.obtain();
        message.what = mType;
        message.arg1 = mState;
        message.arg2 = arg2;
        message.obj = obj;
        return message;
    }
}
