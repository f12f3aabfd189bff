package com.huawei.holosens.common;

/**
 * 服务端、应用端广播的自定义Action.
 */
public class BroadcastActionConst {
    /**
     * 服务端应用端沟通广播的权限标识
     */
    public static final String BROADCAST_PERMISSION_DISC = "com.huawei.holosens.permissions.HOLOSENS_BROADCAST";

    /**
     * 电话事件Action
     */
    public static final String CALL_ACTION = "android.intent.action.call_action";

}
