package com.huawei.holosens.utils;

import com.huawei.holosens.App;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.track.utils.AspectUtils;

/**
 * Reports the player SDK's P2P connection results and play delays into the tracking data
 * (AspectUtils), from where they are uploaded with the other events.
 */
public class ReportUtil {
    /**
     * Key of the play-delay listener among the SDK event listeners.
     */
    public static final String PLAY_DELAY_LISTENER = "report_play_delay";

    private ReportUtil() {
    }

    /**
     * One record per SDK connection event: the open type, the error code and the SDK version.
     */
    public static void reportP2pData(int openType, int errorCode, String sdkVersion) {
        AspectUtils.collectTrackData("P2P", "None", "OnEvent", "P2P",
                String.valueOf(openType), errorCode + "," + sdkVersion);
    }

    /**
     * Listens to the SDK's play events and records each with the time it was received.
     */
    public static void registerPlayDelayListener() {
        App.getInstance().addOnSdkPlayEventListener(PLAY_DELAY_LISTENER, new OnSdkPlayEventListener() {
            @Override
            public void onPlayEventReceive(int errCode, int holdId, int objectId, String receiveTime) {
                AspectUtils.collectTrackData("Play", "None", "onPlayEventReceive", "Play Delay",
                        String.valueOf(errCode), receiveTime);
            }
        });
    }
}
