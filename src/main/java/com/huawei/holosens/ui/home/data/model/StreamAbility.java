package com.huawei.holosens.ui.home.data.model;

/**
 * Common base of what a channel's stream can offer (its resolutions and stream definitions).
 */
public class StreamAbility {
}
