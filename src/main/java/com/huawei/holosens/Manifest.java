package com.huawei.holosens;

public final class Manifest {
    /**
     * Permission name strings used by the push components. Each value must match the permission
     * the app declares.
     */
    public static final class permission {
        public static final String PROCESS_PUSH_MSG="com.huawei.holosensenterprise.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER="com.huawei.holosensenterprise.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="com.huawei.holosensenterprise.permission.PUSH_WRITE_PROVIDER";
    }
}
