/*
 * Holds shared constants: a broadcast permission name and a share duration.
 */
package com.huawei.holosens.common;

public interface ShareConst {
    String BROADCAST_PERMISSION_SHARE = "com.huawei.holosens.permissions.HOLOSENS_BROADCAST_SHARE";
    int SHARE_DURATION = 2;
}
