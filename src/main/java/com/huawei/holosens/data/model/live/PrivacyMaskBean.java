package com.huawei.holosens.data.model.live;

/**
 * Reply to switching a channel's privacy mask; callers read only the response code.
 */
public class PrivacyMaskBean {
}
