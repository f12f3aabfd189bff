package com.huawei.holosens.ui.login.data.model;

/**
 * The user LoginRepository can cache in memory; the session itself is kept in LocalStore.
 */
public class LoggedInUser {
}
