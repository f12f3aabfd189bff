package com.huawei.holosens.ui.login;

/**
 * Value type of LoginViewModel's login-result LiveData; login outcomes are published as
 * ResponseData through the login response instead.
 */
public class LoginResult {
}
