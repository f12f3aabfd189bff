package com.huawei.holosens.utils;

import com.huawei.holosens.common.AppConsts;

import java.io.File;

/**
 * The cached scene pictures of channels, AppConsts.SCENE_PATH + "<device>_<channel>.jpg".
 */
public class SceneUtil {
    private SceneUtil() {
    }

    /**
     * True when a scene picture of the channel is cached.
     */
    public static boolean checkScene(String deviceId, int channelId) {
        return new File(AppConsts.SCENE_PATH + deviceId + "_" + channelId + AppConsts.IMAGE_JPG_KIND).isFile();
    }

    public static boolean checkScene(String deviceId, String channelId) {
        return new File(AppConsts.SCENE_PATH + deviceId + "_" + channelId + AppConsts.IMAGE_JPG_KIND).isFile();
    }
}
