// Part of the cloud-server stand-in (see CloudServer): the recording plans of channels,
// held in memory per "deviceId/channelId": set (PUT), read back (GET) and deleted (DELETE); and the
// channels' fill-light modes, set (PUT) and read back (GET), "OFF" until set.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RecordPlanRoutes {

    private static final Pattern ONE = Pattern.compile("^/v1/([^/]+)/devices/([^/]+)/channels/([^/]+)/record-plan$");
    private static final Pattern MANY = Pattern.compile("^/v1/([^/]+)/devices/channels/record-plan$");

    private static CloudState sOwner;
    private static final Pattern FILL = Pattern.compile("^/v1/([^/]+)/devices/([^/]+)/channels/([^/]+)/fill-light$");
    private static final Map<String, JsonObject> PLANS = new LinkedHashMap<>();
    private static final Map<String, String> FILL_MODES = new LinkedHashMap<>();

    private RecordPlanRoutes() {
    }

    static synchronized JsonObject route(CloudState s, String method, String path, JsonObject body, CloudState.Account me) {
        if (s != sOwner) {
            sOwner = s;
            PLANS.clear();
            FILL_MODES.clear();
        }
        Matcher fill = FILL.matcher(path);
        if (fill.matches() && me != null && fill.group(1).equals(me.userId)) {
            String key = fill.group(2) + "/" + fill.group(3);
            if ("PUT".equals(method) && body != null && body.has("fill_light_type")) {
                FILL_MODES.put(key, body.get("fill_light_type").getAsString());
                return CloudServer.success(new JsonObject());
            }
            JsonObject mode = new JsonObject();
            mode.addProperty("fill_light_type", FILL_MODES.getOrDefault(key, "OFF"));
            return "GET".equals(method) ? CloudServer.success(mode) : null;
        }
        Matcher one = ONE.matcher(path);
        Matcher many = MANY.matcher(path);
        if (!one.matches() && !many.matches()) {
            return null;
        }
        if (me == null) {
            return CloudServer.fail(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        if (!(one.matches() ? one.group(1) : many.group(1)).equals(me.userId)) {
            return CloudServer.fail(21016, "IVM.10000001", "Authentication failed.");
        }
        if (one.matches()) {
            return "GET".equals(method) ? CloudServer.success(PLANS.get(one.group(2) + "/" + one.group(3))) : null;
        }
        String listKey = "PUT".equals(method) ? "plans" : "DELETE".equals(method) ? "channels" : null;
        if (listKey == null || body == null || !body.has(listKey) || !body.get(listKey).isJsonArray()) {
            return listKey == null ? null : CloudServer.fail(21001, "IVM.10000005", "The channels are missing.");
        }
        JsonArray results = new JsonArray();
        for (JsonElement e : body.getAsJsonArray(listKey)) {
            JsonObject plan = e.getAsJsonObject();
            String key = plan.get("device_id").getAsString() + "/" + plan.get("channel_id").getAsString();
            if ("PUT".equals(method)) {
                PLANS.put(key, plan);
            } else {
                PLANS.remove(key);
            }
            JsonObject result = new JsonObject();
            result.addProperty("code", "0");
            JsonObject channel = new JsonObject();
            channel.add("device_id", plan.get("device_id"));
            channel.add("channel_id", plan.get("channel_id"));
            channel.add("result", result);
            results.add(channel);
        }
        JsonObject data = new JsonObject();
        data.addProperty("failed_num", 0);
        data.add("channels", results);
        return CloudServer.success(data);
    }
}
