/*
 * Integer codes, 1 to 5, naming the flow a verification code is requested for.
 */
package com.huawei.holosens.ui.login.bean;

/**
 * description: 验证码类型
 */
public class VerifyCodeType {
    /**
     * 注册
     */
    public static final int REGISTER = 1;
    /**
     * 忘记密码
     */
    public static final int PASSWORD = 2;

    public static final int ACCOUNT = 3;
    /**
     * 修改密码
     */
    public static final int MODIFY_PASSWORD = 4;

    public static final int CANCEL = 5;
}
