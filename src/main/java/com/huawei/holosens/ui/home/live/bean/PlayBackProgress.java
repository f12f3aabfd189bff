package com.huawei.holosens.ui.home.live.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caching progress a playback player reports (event 15): {"result":{"percent":45,"bit_rate":2500}}.
 */
public class PlayBackProgress {
    private final int percent;
    private final long bitRate;

    public PlayBackProgress(int percent, long bitRate) {
        this.percent = percent;
        this.bitRate = bitRate;
    }

    /**
     * @return null when the message is not such a JSON object
     */
    public static PlayBackProgress parse(String message) {
        if (message == null) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(message).optJSONObject("result");
            if (result == null || !result.has("percent")) {
                return null;
            }
            return new PlayBackProgress(result.optInt("percent"), result.optLong("bit_rate"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * "percent,bitRate", as the playback screen shows it.
     */
    public String getProperties() {
        return percent + "," + bitRate;
    }
}
