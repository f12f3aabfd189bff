// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// requests of live view (area A06). It hands out the stream address of a channel of a device the
// caller may see, gives out and takes back the PTZ control token of a channel (one holder at a
// time), and keeps the PTZ commands sent with a valid token. CloudServer hands every request to
// route(..); null means "not one of these requests".
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LiveRoutes {

    private static CloudState sOwner;
    /** "device/channel" to the PTZ control token given out for it. */
    private static final Map<String, String> PTZ_TOKENS = new LinkedHashMap<>();
    private static final List<String> PTZ_COMMANDS = new ArrayList<>();

    private LiveRoutes() {
    }

    private static void own(CloudState s) {
        if (s != sOwner) {
            sOwner = s;
            PTZ_TOKENS.clear();
            PTZ_COMMANDS.clear();
        }
    }

    /** The PTZ commands the devices received, as "device/channel method", for a test to look at. */
    public static synchronized List<String> ptzCommands() {
        return new ArrayList<>(PTZ_COMMANDS);
    }

    static synchronized JsonObject route(CloudState s, String method, String path, JsonObject body,
                                         CloudState.Account me) {
        own(s);
        boolean mine = "POST".equals(method) && ("/v1/udms/do_connect_device_jvmp".equals(path)
                || "/v1/udms/ptz/get_control_token".equals(path) || "/v1/udms/ptz/release_control_token".equals(path)
                || path.matches("^/v1/udms/send_cmd/[^/]+/[^/]+/[^/]+$") && isPtz(body));
        if (!mine) {
            return null;
        }
        if (me == null) {
            return fail(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        switch (path) {
            case "/v1/udms/do_connect_device_jvmp":
                return connect(me, body);
            case "/v1/udms/ptz/get_control_token": {
                String key = channelKey(me, str(body, "device_id"), str(body, "channel_id"));
                if (key == null) {
                    return fail(22000, "IVM.20000014", "The device does not exist.");
                }
                String token = UUID.randomUUID().toString();
                PTZ_TOKENS.put(key, token);
                JsonObject data = new JsonObject();
                data.addProperty("control_token", token);
                return CloudServer.success(data);
            }
            case "/v1/udms/ptz/release_control_token":
                PTZ_TOKENS.remove(str(body, "device_id") + "/" + str(body, "channel_id"));
                return CloudServer.success(new JsonObject());
            default: {
                String[] ids = path.substring("/v1/udms/send_cmd/".length()).split("/");
                String key = ids[0] + "/" + ids[1];
                if (!ids[2].equals(PTZ_TOKENS.get(key))) {
                    return fail(22011, "IVM.20000011", "The PTZ control token is invalid.");
                }
                PTZ_COMMANDS.add(key + " " + str(body, "method"));
                return CloudServer.success(new JsonObject());
            }
        }
    }

    private static boolean isPtz(JsonObject body) {
        String command = str(body, "method");
        return command != null && command.startsWith("ptz_");
    }

    /** Each asked channel of a device the caller may see gets a stream address on this machine. */
    private static JsonObject connect(CloudState.Account me, JsonObject body) {
        JsonArray channels = new JsonArray();
        JsonElement asked = body == null ? null : body.get("channels");
        if (asked != null && asked.isJsonArray()) {
            for (JsonElement item : asked.getAsJsonArray()) {
                JsonObject c = item.getAsJsonObject();
                String deviceId = str(c, "device_id");
                String channelId = str(c, "channel_id");
                if (channelKey(me, deviceId, channelId) == null) {
                    continue;
                }
                JsonObject stream = new JsonObject();
                stream.addProperty("device_id", deviceId);
                stream.addProperty("channel_id", channelId);
                stream.addProperty("jvmp_url", "jvmp://127.0.0.1/" + deviceId + "/" + channelId + "?stream="
                        + str(c, "stream_type"));
                channels.add(stream);
            }
        }
        if (channels.size() == 0) {
            return fail(22001, "IVM.20000001", "The channel does not exist.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("request_id", UUID.randomUUID().toString());
        data.add("channels", channels);
        return CloudServer.success(data);
    }

    /** "device/channel" when the caller may see that channel, else null. */
    private static String channelKey(CloudState.Account me, String deviceId, String channelId) {
        OnboardRoutes.Bound b = deviceId == null ? null : OnboardRoutes.bound(deviceId);
        if (b == null || !OnboardRoutes.visible(me, b) || channelId == null) {
            return null;
        }
        try {
            int channel = Integer.parseInt(channelId);
            return channel >= 1 && channel <= b.made.channels ? deviceId + "/" + channelId : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The app's parser reads a failure without a "data" member as a success, so each one carries an empty one. */
    private static JsonObject fail(int code, String errorCode, String message) {
        JsonObject o = CloudServer.fail(code, errorCode, message);
        o.add("data", new JsonObject());
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
