/*
 * Named string error codes as returned in error_code, each described by its comment; SUCCESS has
 * the same value that the transforms map to code 1000.
 */
package com.huawei.holosens.data.network.api;

public class ResponseStringCode {
    // 成功
    public static final String SUCCESS = "IVM.0";
    // 账号不存在
    public static final String ACCOUNT_NOT_EXISTS = "UMS.10000002";
    // 密码错误
    public static final String INCORRECT_PASSWORD = "UMS.10000005";
    // 账号被冻结
    public static final String ACCOUNT_FROZEN = "UMS.10000003";
    // 不熟悉的客户端
    public static final String UNFAMILIAR_CLIENT = "UMS.10000016";
    // 强制账号下线
    public static final String FORCIBLE_ACCOUNT_OFFLINE = "IVM.10028007";
    // 用户ip被锁定
    public static final String USER_IP_LOCKED = "UMS.10000015";
    // 验证码错误
    public static final String VERIFICATION_CODE_ERROR = "IVM.20000003";
}
