/*
 * Holds the server error code strings that the network layer compares against, plus a small lookup
 * from one code to a numeric value. The lookup is built lazily on the first getErrorMap call of
 * each instance, because it is an instance field rather than static.
 */
package com.huawei.holosens.data.network.api;

import java.util.HashMap;
import java.util.Map;

public class ErrorString {

    public static final String SUCCESS = "IVM.0";
    public static final String IVM_TOKEN_OVERDUE = "IVM.10000002";
    public static final String EUMS_ACCOUNT_FROZEN = "EUMS.10000003";
    public static final String UMS_ACCOUNT_FROZEN = "UMS.10000003";
    public static final String IVM_ACCOUNT_QUIT = "IVM.10000003";

    //Token 过期
    public static final String IVM_TIKEN_OVERDUE = "IVM.10020049";

    public static final String IVM_USER_AUTHENTICATION_FAILED = "IVM.10000001";

    //非设备管理员
    public static final String UMS_NOT_THE_DEVICE_ADMINISTRATOR = "IVM.10020055";

    //二维码失效
    public static final String UMS_QRCODE_INVALID = "IVM.10020058";

    /**
     * 算法解析错误
     * */
    public static final String ALGORITHM_PARSE_ERROR = "IVM.90000007";

    /**
     * 设备故障
     * */
    public static final String DEVICE_FAULT = "IVM.90000010";

    private Map<String, Integer> errorMap = null;

    public Map<String, Integer> getErrorMap(){
        // After the first call the map holds one entry, "UMS.10000015" mapped to 21014; the same
        // mutable HashMap is returned on every later call.
        if (errorMap == null){
            errorMap = new HashMap<>();
            errorMap.put("UMS.10000015", 21014);
        }
        return errorMap;
    }
}
