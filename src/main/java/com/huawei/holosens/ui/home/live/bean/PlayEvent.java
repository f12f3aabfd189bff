/*
 * Holds one player callback: the player id, event type, event state and a JSON payload. The
 * classification methods check type 0 states, and getStatusStr picks a PlayLogUtil label table by
 * event type. The payload parsers read fields under the "result" object and fall back to empty
 * values when the data is missing or malformed. parseTimePos turns a timestamp into seconds within
 * a given calendar day.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.log.PlayLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PlayEvent {
    private int player_id;
    private int event_type;
    private int event_state;
    private String json_data;

    public PlayEvent(int player_id, int event_type, int event_state, String json_data) {
        this.player_id = player_id;
        this.event_type = event_type;
        this.event_state = event_state;
        this.json_data = json_data;
    }

    /**
     * Returns "" for a null event, a missing "result" object or a JSONException.
     */
    public static String parsePlayBackEvent(PlayEvent playEvent) {
        if (playEvent == null) {
            return "";
        }
        try {
            // Reads result.time_pos and returns DateUtil.preTenSeconds applied to that raw string.
            JSONObject json = new JSONObject(playEvent.getJson_data());
            JSONObject dataJson = json.optJSONObject("result");
            if (dataJson == null) {
                return "";
            }
            String timePos = dataJson.optString("time_pos");
            Timber.d("timePos : %s", timePos);
            return DateUtil.preTenSeconds(timePos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True for type 0 events in states 2, 3, 4, 6 or 8. These are the states isPlayFail accepts,
     * minus 9 and 10.
     */
    public boolean canShowRecordFailState() {
        if (event_type == 0) {
            if (event_state == 2
                    || event_state == 3
                    || event_state == 4
                    || event_state == 6
                    || event_state == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses event_type as the key into PlayLogUtil.eventsMap.
     */
    public String getEventStr() {
        return PlayLogUtil.eventsMap.get(event_type);
    }

    public int getEvent_state() {
        return event_state;
    }

    public int getEvent_type() {
        return event_type;
    }

    public String getJson_data() {
        return json_data;
    }

    public int getPlayer_id() {
        return player_id;
    }

    /**
     * Picks the label table by event type: 0 uses playStatusMap, 5 recordStatusMap and 6
     * interComStatusMap. Any other type returns the state number as text, e.g. state 7 gives "7".
     */
    public String getStatusStr() {
        if (event_type == 0) {
            return PlayLogUtil.playStatusMap.get(event_state);
        } else if (event_type == 5) {
            return PlayLogUtil.recordStatusMap.get(event_state);
        } else if (event_type == 6) {
            return PlayLogUtil.interComStatusMap.get(event_state);
        }
        return event_state + "";
    }

    /**
     * Events of any type other than 0 never count as failures.
     */
    public boolean isPlayFail() {
        if (event_type == 0) {
            if (event_state == 2
                    || event_state == 3
                    || event_state == 4
                    || event_state == 6
                    || event_state == 8
                    || event_state == 9
                    || event_state == 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the time of day in seconds, clamped to calendarDate. Returns 0 if the timestamp's
     * date is earlier and 86400 if it is later. The input needs a "T" or a space between date and
     * time and colon-separated hours, minutes and seconds; the fraction after "." is dropped.
     */
    public int parseTimePos(String timePos, String calendarDate) {
        // 例如：2019-12-19T00:24:48.000Z;
        timePos = timePos.replace("T"," ");
        String[] sArr = timePos.split("\\.");
        timePos = sArr[0];
        String[] sArrDateAndTime = timePos.split(" ");
        String timePosDate = sArrDateAndTime[0];
        String timePosTime = sArrDateAndTime[1];
        // Plain string comparison matches date order only when both dates use the same zero-padded
        // year-month-day form.
        if (timePosDate.compareTo(calendarDate) < 0 ) {
            return 0;
        } else if (timePosDate.compareTo(calendarDate) > 0 ) {
            return 24 * 60 * 60;
        }
        // Example: a timestamp on calendarDate at 00:24:48 gives 0 * 3600 + 24 * 60 + 48 = 1488.
        String hour = timePosTime.split(":")[0];
        String minute = timePosTime.split(":")[1];
        String second = timePosTime.split(":")[2];
        return Integer.parseInt(hour) * 3600 + Integer.parseInt(minute) * 60 + Integer.parseInt(second);
    }

    public void setEvent_state(int event_state) {
        this.event_state = event_state;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public void setJson_data(String json_data) {
        this.json_data = json_data;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    /**
     * Returns result.dates as an array, or an empty array when the payload, the result object or
     * the dates array is missing.
     */
    public String[] toDates() {
        String[] dates = new String[0];
        if (json_data == null) {
            return dates;
        }

        try {
            JSONObject json = new JSONObject(json_data);
            JSONObject rsp = json.optJSONObject("result");
            if (rsp == null) {
                return dates;
            }

            JSONArray dateArr = rsp.optJSONArray("dates");
            if (dateArr == null) {
                return dates;
            }

            // Each element is cast to String, so the dates array is expected to hold only strings.
            dates = new String[dateArr.length()];
            for (int i = 0; i < dateArr.length(); i++) {
                String date = (String) dateArr.get(i);
                dates[i]  = date;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dates;
    }

    @Override
    public String toString() {
        return "PlayEvent{" +
                "player_id=" + player_id +
                ", event_type=" + event_type +
                ", event_state=" + event_state +
                ", json_data='" + json_data + '\'' +
                '}';
    }
}
