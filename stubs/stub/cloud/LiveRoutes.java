// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// requests of live view. It hands out the stream address of a channel of a device the
// caller may see, gives out and takes back the PTZ control token of a channel (one holder at a
// time), keeps the PTZ commands sent with a valid token, and keeps the recordings a channel stored
// in the cloud: their dates, the list of a time span and the address to play one from. It also keeps
// the recordings each camera holds on its own storage, which the player stand-in reads for a link
// to that camera. CloudServer hands every request to route(..); null means "not one of these requests".
package stub.cloud;

import static stub.cloud.CloudServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LiveRoutes {

    private static CloudState sOwner;
    /** "device/channel" to the PTZ control token given out for it. */
    private static final Map<String, String> PTZ_TOKENS = new LinkedHashMap<>();
    private static final List<String> PTZ_COMMANDS = new ArrayList<>();
    /** "device/channel" to its cloud recordings, each {start, end} as "yyyy-MM-dd HH:mm:ss". */
    private static final Map<String, List<String[]>> CLOUD_RECORDS = new LinkedHashMap<>();
    /** "device/channel" to the recordings its camera holds on its own storage, each {start, end}. */
    private static final Map<String, List<String[]>> DEVICE_RECORDS = new LinkedHashMap<>();
    private static final Pattern CLOUD = Pattern.compile(
            "^/v1/([^/]+)/devices/([^/]+)/channels/([^/]+)/cloud-records(/playback-url)?$");

    private LiveRoutes() {
    }

    private static void own(CloudState s) {
        if (s != sOwner) {
            sOwner = s;
            PTZ_TOKENS.clear();
            PTZ_COMMANDS.clear();
            CLOUD_RECORDS.clear();
            DEVICE_RECORDS.clear();
        }
    }

    /** A recording the channel's camera stored in the cloud, from start to end ("yyyy-MM-dd HH:mm:ss"). */
    public static synchronized void recordToCloud(CloudState s, String deviceId, String channelId, String start,
                                                  String end) {
        own(s);
        CLOUD_RECORDS.computeIfAbsent(deviceId + "/" + channelId, k -> new ArrayList<>()).add(new String[]{start, end});
    }

    /** A recording the channel's camera holds on its own storage, from start to end ("yyyy-MM-dd HH:mm:ss"). */
    public static synchronized void recordOnDevice(CloudState s, String deviceId, String channelId, String start,
                                                   String end) {
        own(s);
        DEVICE_RECORDS.computeIfAbsent(deviceId + "/" + channelId, k -> new ArrayList<>()).add(new String[]{start, end});
    }

    /** The recordings the channel's camera holds, as the player stand-in reads them over a link to it. */
    public static synchronized List<String[]> deviceRecords(String deviceId, String channelId) {
        return new ArrayList<>(DEVICE_RECORDS.getOrDefault(deviceId + "/" + channelId, new ArrayList<>()));
    }

    /** The PTZ commands the devices received, as "device/channel method", for a test to look at. */
    public static synchronized List<String> ptzCommands() {
        return new ArrayList<>(PTZ_COMMANDS);
    }

    static synchronized JsonObject route(CloudState s, String method, String path, Map<String, String> query,
                                         JsonObject body, CloudState.Account me) {
        own(s);
        Matcher cloud = CLOUD.matcher(path);
        if ("GET".equals(method) && (cloud.matches() || path.matches("^/v1/external/[^/]+/cloud-storage/record-dates$"))) {
            if (me == null) {
                return fail(21016, "IVM.10000002", "The token is invalid or has expired.");
            }
            return cloud.matches() ? cloudRecords(me, cloud, query) : recordDates(me, query);
        }
        if ("POST".equals(method) && path.matches("^/v1/[^/]+/devices/channels/p2p-connect/playback$")) {
            return me == null ? fail(21016, "IVM.10000002", "The token is invalid or has expired.") : p2p(me, body);
        }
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

    /** The recordings of the span, or the address to play the span from when it holds one. */
    private static JsonObject cloudRecords(CloudState.Account me, Matcher cloud, Map<String, String> query) {
        String key = channelKey(me, cloud.group(2), cloud.group(3));
        if (key == null || !cloud.group(1).equals(me.userId)) {
            return fail(22000, "IVM.20000014", "The device does not exist.");
        }
        String from = time(query.get("start_time"));
        String to = time(query.get("end_time"));
        JsonArray records = new JsonArray();
        for (String[] r : CLOUD_RECORDS.getOrDefault(key, new ArrayList<>())) {
            if (r[1].compareTo(from) >= 0 && r[0].compareTo(to) <= 0) {
                JsonObject record = new JsonObject();
                record.addProperty("start_time", r[0]);
                record.addProperty("end_time", r[1]);
                record.addProperty("record_type", 0);
                record.addProperty("file_size", 1024L * 1024);
                records.add(record);
            }
        }
        JsonObject data = new JsonObject();
        if (cloud.group(4) != null) {
            if (records.size() == 0) {
                return fail(22067, "IVM.20000067", "No recording in this span.");
            }
            data.addProperty("playback_url", "jvmp://127.0.0.1/cloud/" + key + "?start=" + from.replace(' ', 'T')
                    + "&end=" + to.replace(' ', 'T'));
            return CloudServer.success(data);
        }
        data.addProperty("device_id", cloud.group(2));
        data.addProperty("channel_id", cloud.group(3));
        data.addProperty("total", records.size());
        data.add("records", records);
        return CloudServer.success(data);
    }

    /** The days from start_date to end_date on which the channel stored recordings. */
    private static JsonObject recordDates(CloudState.Account me, Map<String, String> query) {
        String key = channelKey(me, query.get("device_id"), query.get("channel_id"));
        JsonArray dates = new JsonArray();
        String from = query.getOrDefault("start_date", "");
        String to = query.getOrDefault("end_date", "");
        for (String[] r : key == null ? new ArrayList<String[]>() : CLOUD_RECORDS.getOrDefault(key, new ArrayList<>())) {
            String day = r[0].substring(0, 10);
            if (day.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0
                    && day.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0 && !dates.contains(new JsonPrimitive(day))) {
                dates.add(day);
            }
        }
        JsonObject data = new JsonObject();
        data.add("record_dates", dates);
        return CloudServer.success(data);
    }

    /** A time as "yyyy-MM-dd HH:mm:ss", whether it came so or in RFC 3339 form. */
    private static String time(String t) {
        if (t == null) {
            return "";
        }
        String plain = t.replace('T', ' ');
        return plain.length() > 19 ? plain.substring(0, 19) : plain;
    }

    private static boolean isPtz(JsonObject body) {
        String command = str(body, "method");
        return command != null && command.startsWith("ptz_");
    }

    /** Each asked channel of a device the caller may see gets a stream address on this machine. */
    private static JsonObject connect(CloudState.Account me, JsonObject body) {
        JsonArray channels = new JsonArray();
        for (JsonObject c : visibleAsked(me, body)) {
            JsonObject stream = new JsonObject();
            stream.addProperty("device_id", str(c, "device_id"));
            stream.addProperty("channel_id", str(c, "channel_id"));
            stream.addProperty("jvmp_url", streamAddress(c));
            channels.add(stream);
        }
        if (channels.size() == 0) {
            return fail(22001, "IVM.20000001", "The channel does not exist.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("request_id", UUID.randomUUID().toString());
        data.add("channels", channels);
        return CloudServer.success(data);
    }

    /** The link to each asked channel's device, which a player joins to reach the recordings kept on it. */
    private static JsonObject p2p(CloudState.Account me, JsonObject body) {
        JsonArray links = new JsonArray();
        for (JsonObject c : visibleAsked(me, body)) {
            JsonObject node = new JsonObject();
            node.addProperty("ip", streamAddress(c));
            node.addProperty("port", 0);
            JsonArray nodes = new JsonArray();
            nodes.add(node);
            JsonObject link = new JsonObject();
            link.addProperty("device_id", str(c, "device_id"));
            link.addProperty("device_state", "ONLINE");
            link.add("p2p_nodes", nodes);
            link.addProperty("token", UUID.randomUUID().toString());
            links.add(link);
        }
        if (links.size() == 0) {
            return fail(22001, "IVM.20000001", "The channel does not exist.");
        }
        JsonObject data = new JsonObject(); // a north request: the answer is the body itself
        data.add("p2p_connections", links);
        return data;
    }

    /** The asked channels ("channels" of the body) of devices the caller may see. */
    private static java.util.List<JsonObject> visibleAsked(CloudState.Account me, JsonObject body) {
        java.util.List<JsonObject> visible = new java.util.ArrayList<>();
        JsonElement asked = body == null ? null : body.get("channels");
        if (asked != null && asked.isJsonArray()) {
            for (JsonElement item : asked.getAsJsonArray()) {
                JsonObject c = item.getAsJsonObject();
                if (channelKey(me, str(c, "device_id"), str(c, "channel_id")) != null) {
                    visible.add(c);
                }
            }
        }
        return visible;
    }

    /** The stream address on this machine of an asked channel, which the player stand-in opens. */
    static String streamAddress(JsonObject c) {
        return "jvmp://127.0.0.1/" + str(c, "device_id") + "/" + str(c, "channel_id") + "?stream=" + str(c, "stream_type");
    }

    /** "device/channel" when the caller may see that channel, else null. */
    private static String channelKey(CloudState.Account me, String deviceId, String channelId) {
        OnboardRoutes.Bound b = deviceId == null ? null : OnboardRoutes.bound(deviceId);
        return b == null || !OnboardRoutes.visible(me, b) || !OnboardRoutes.hasChannel(b.made.channels, channelId) ? null
                : deviceId + "/" + channelId;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
