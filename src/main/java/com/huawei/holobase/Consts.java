package com.huawei.holobase;

/**
 * Settings and paths of the older client. serverPath is the server the older screens talk to:
 * empty means the program's own base_url setting; the login screen sets it and stores it as
 * "server_path".
 */
public class Consts {
    public static String serverPath = "";

    public static final String queryCloudRecordList = "/v2/eudms/devices/query_csg_record_list";
    public static final String getDeviceAbility = "/v2/eudms/devices/get_device_ability";
}
