package com.huawei.holosens.ui.login.data.model;

/**
 * Body of a response that carries no data of its own; callers read only the response's code.
 */
public class Bean {
}
