package com.huawei.holosens.play;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface OnSdkPlayEventListener {
    /**
     * callback from sdk.
     * @param errCode err code
     * @param holdId hold id
     * @param objectId object id
     * @param receiveTime time of receive
     */
    void onPlayEventReceive(int errCode, int holdId, int objectId, String receiveTime);
}
