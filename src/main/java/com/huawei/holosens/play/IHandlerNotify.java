package com.huawei.holosens.play;

/**
 * Receives handler messages as plain values: the message type and three arguments, in the order
 * of Message.what, arg1, arg2 and obj.
 */
public interface IHandlerNotify {
    void onHandler(int msgType, int state, int notify, Object ext);
}
