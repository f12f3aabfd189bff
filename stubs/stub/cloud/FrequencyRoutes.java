// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// frequent-visitor requests. A camera's strangers are kept as the alarms it raised and
// the times it saw each visitor (strangerSeen); the alarm's detail counts the visitor's
// appearances, and the visit-date query lists them, newest first.
// CloudServer hands every request to route(..); null means "not a frequent-visitor request".
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FrequencyRoutes {
    private static CloudState sOwner;
    /** Alarm id to {device id, channel id, visitor id}. */
    private static final Map<String, String[]> ALARMS = new LinkedHashMap<>();
    /** "deviceId/visitorId" to the times the visitor was seen ("yyyy-MM-dd HH:mm:ss"). */
    private static final Map<String, List<String>> VISITS = new LinkedHashMap<>();

    private FrequencyRoutes() {
    }

    /** A stranger alarm of a channel about a visitor, and the times the camera saw that visitor. */
    public static synchronized void strangerSeen(CloudState s, String alarmId, String deviceId, int channelId,
            String visitorId, String... times) {
        own(s);
        ALARMS.put(alarmId, new String[]{deviceId, String.valueOf(channelId), visitorId});
        List<String> seen = VISITS.computeIfAbsent(deviceId + "/" + visitorId, k -> new ArrayList<>());
        Collections.addAll(seen, times);
        seen.sort(Collections.reverseOrder());
    }

    private static void own(CloudState s) {
        if (s != sOwner) {
            sOwner = s;
            ALARMS.clear();
            VISITS.clear();
        }
    }

    static synchronized JsonObject route(CloudState s, String method, String path, Map<String, String> query,
            JsonObject body, CloudState.Account me) {
        own(s);
        boolean info = "POST".equals(method) && path.matches("^/v1/uac/stranger_alarm/get_alarm_info$");
        boolean visits = "GET".equals(method) && path.matches("^/v1/udms/[^/]+/customer/visit-date$");
        if (!info && !visits) {
            return null;
        }
        if (me == null) {
            return CloudServer.fail(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        if (info) {
            String alarmId = body == null || !body.has("alarm_uuid") ? "" : body.get("alarm_uuid").getAsString();
            String[] alarm = ALARMS.get(alarmId);
            if (alarm == null) {
                return CloudServer.error(22404, "IVM.10020001", "The alarm does not exist.", new JsonObject());
            }
            JsonObject face = new JsonObject();
            face.addProperty("frequency_id", alarm[2]);
            face.addProperty("appear_cnt", VISITS.getOrDefault(alarm[0] + "/" + alarm[2], new ArrayList<>()).size());
            JsonObject detail = new JsonObject();
            detail.addProperty("device_id", alarm[0]);
            detail.add("face", face);
            JsonObject data = new JsonObject();
            data.add("alarm", detail);
            return CloudServer.success(data);
        }
        JsonArray list = new JsonArray();
        int n = 1;
        for (String time : VISITS.getOrDefault(query.get("device_id") + "/" + query.get("customer_id"), new ArrayList<>())) {
            JsonObject visit = new JsonObject();
            visit.addProperty("snap_id", "snap-" + n++);
            visit.addProperty("snap_time", time);
            list.add(visit);
        }
        JsonObject data = new JsonObject();
        data.add("visit_date", list);
        return CloudServer.success(data);
    }
}
