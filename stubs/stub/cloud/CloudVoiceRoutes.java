// Stand-in for the cloud service (a server that commands cameras, not reachable from here): sending
// a cloud voice file to channels and reading back the transfer records, fetching an uploaded
// voice back as base64, renaming voices and deleting them by their file id, which an upload gives
// and a rename keeps. Each send makes a batch of records, one a channel; the channels
// are those of bound devices, which the stand-in keeps online, so each fetches the file and its
// record is SUCCESS, as the device reports. CloudServer hands every request to route(..); null
// means "not one of these requests".
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CloudVoiceRoutes {

    private static final Pattern SEND = Pattern.compile("^/v1/([^/]+)/alarms/alarms-voices/([^/]+)/distribution$");
    private static final Pattern VOICES = Pattern.compile("^/v1/([^/]+)/alarms/alarm-voices(/([^/]+))?$");
    private static final Pattern RESULT = Pattern.compile("^/v1/([^/]+)/alarms/alarms-voices/distribution/result$");
    private static final Pattern FILE = Pattern.compile("^/v1/([^/]+)/alarms/alarms-voices/([^/]+)$");

    private static CloudState sOwner;
    private static int sLastId;
    /** Batch id to the file name sent and its records. */
    private static final Map<String, JsonArray> BATCHES = new LinkedHashMap<>();
    private static final Map<String, String> FILES = new LinkedHashMap<>();
    /** The voice files uploaded, by user id: file name to the bytes of the file part. */
    private static final Map<String, Map<String, byte[]>> UPLOADS = new LinkedHashMap<>();
    /** The file ids of the voices uploaded, by user id: file id to file name, in upload order. */
    private static final Map<String, Map<String, String>> NAMES = new LinkedHashMap<>();

    private CloudVoiceRoutes() {
    }

    /** The voice files a user uploaded, for a test to look at. */
    public static synchronized java.util.Set<String> uploaded(String userId) {
        return UPLOADS.containsKey(userId) ? new java.util.LinkedHashSet<>(UPLOADS.get(userId).keySet())
                : java.util.Collections.emptySet();
    }

    /** The "fileName deviceId/channelId state" of each record sent so far, for a test to look at. */
    public static synchronized List<String> sent() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, JsonArray> batch : BATCHES.entrySet()) {
            for (JsonElement r : batch.getValue()) {
                JsonObject o = r.getAsJsonObject();
                out.add(FILES.get(batch.getKey()) + " " + o.get("device_id").getAsString() + "/"
                        + o.get("channel_id").getAsString() + " " + o.get("distribution_state").getAsString());
            }
        }
        return out;
    }

    private static JsonObject notExist() {
        return CloudServer.error(22404, "IVM.10020052", "The voice file does not exist.", new JsonObject());
    }

    static synchronized JsonObject route(CloudState s, String method, String path, Map<String, String> query,
            JsonObject body, CloudState.Account me) {
        if (s != sOwner) {
            sOwner = s;
            BATCHES.clear();
            FILES.clear();
            UPLOADS.clear();
            NAMES.clear();
            sLastId = 0;
        }
        Matcher voices = VOICES.matcher(path);
        if (voices.matches()) {
            if (me == null || !voices.group(1).equals(me.userId)) {
                return CloudServer.error(21016, "IVM.10000002", "The token is invalid or has expired.", new JsonObject());
            }
            Map<String, byte[]> mine = UPLOADS.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
            Map<String, String> names = NAMES.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
            if ("POST".equals(method) && "batch-delete".equals(voices.group(3))) {
                JsonArray ids = body.has("file_ids") ? body.getAsJsonArray("file_ids") : new JsonArray();
                for (JsonElement id : ids) {
                    if (!names.containsKey(id.getAsString())) {
                        return notExist();
                    }
                }
                for (JsonElement id : ids) {
                    mine.remove(names.remove(id.getAsString()));
                }
                return CloudServer.success(new JsonObject());
            }
            if ("PUT".equals(method) && voices.group(3) != null) {
                String name = query.getOrDefault("file_name", "");
                String old = names.get(voices.group(3));
                if (old == null) {
                    return notExist();
                }
                if (name.isEmpty() || !name.equals(old) && mine.containsKey(name)) {
                    return CloudServer.error(3000, "IVM.10020053", "The file name is taken.", new JsonObject());
                }
                names.put(voices.group(3), name);
                mine.put(name, mine.remove(old));
                return CloudServer.success(new JsonObject());
            }
            if ("POST".equals(method) && voices.group(3) != null) {
                String parts = body.has("multipart") ? body.get("multipart").getAsString() : "";
                int start = parts.indexOf("name=\"voice_file\"");
                if (start < 0) {
                    return CloudServer.error(3000, "IVM.10000005", "No voice_file part.");
                }
                int from = parts.indexOf("\r\n\r\n", start) + 4;
                int to = parts.indexOf("\r\n" + parts.substring(0, parts.indexOf("\r\n")), from);
                mine.put(voices.group(3), parts.substring(from, to).getBytes(StandardCharsets.ISO_8859_1));
                if (!names.containsValue(voices.group(3))) {
                    names.put("voice-" + ++sLastId, voices.group(3));
                }
                return CloudServer.success(new JsonObject());
            }
            if ("GET".equals(method) && voices.group(3) == null) {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> name : names.entrySet()) {
                    JsonObject v = new JsonObject();
                    v.addProperty("file_id", name.getKey());
                    v.addProperty("file_name", name.getValue());
                    list.add(v);
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", list.size());
                if (list.size() > 0) { // the service leaves out an empty list
                    data.add("voices", list);
                }
                return CloudServer.success(data);
            }
            return null;
        }
        Matcher file = FILE.matcher(path);
        if (file.matches() && "GET".equals(method)) {
            if (me == null || !file.group(1).equals(me.userId)) {
                return CloudServer.error(21016, "IVM.10000002", "The token is invalid or has expired.", new JsonObject());
            }
            byte[] voice = UPLOADS.getOrDefault(me.userId, new LinkedHashMap<>()).get(file.group(2));
            if (voice == null) {
                return notExist();
            }
            JsonObject data = new JsonObject();
            data.addProperty("file_name", file.group(2));
            data.addProperty("file", Base64.getEncoder().encodeToString(voice));
            return CloudServer.success(data);
        }
        Matcher send = SEND.matcher(path);
        Matcher result = RESULT.matcher(path);
        boolean isSend = send.matches() && "POST".equals(method);
        boolean isResult = result.matches() && "GET".equals(method);
        if (!isSend && !isResult) {
            return null;
        }
        if (me == null || !(isSend ? send.group(1) : result.group(1)).equals(me.userId)) {
            return CloudServer.error(21016, "IVM.10000002", "The token is invalid or has expired.", new JsonObject());
        }
        if (isSend) {
            Map<String, String> names = new LinkedHashMap<>();
            for (JsonElement c : OnboardRoutes.channelsOf(me)) {
                JsonObject o = c.getAsJsonObject();
                names.put(o.get("device_id").getAsString() + "/" + o.get("channel_id").getAsString(),
                        o.has("channel_name") ? o.get("channel_name").getAsString() : "");
            }
            JsonArray records = new JsonArray();
            JsonArray channels = body.has("channels") ? body.getAsJsonArray("channels") : new JsonArray();
            for (JsonElement c : channels) {
                JsonObject o = c.getAsJsonObject();
                String id = o.get("device_id").getAsString() + "/" + o.get("channel_id").getAsString();
                if (!names.containsKey(id)) {
                    return CloudServer.error(3000, "IVM.10020001", "No such channel: " + id, new JsonObject());
                }
                JsonObject record = new JsonObject();
                record.addProperty("device_id", o.get("device_id").getAsString());
                record.addProperty("device_name", o.get("device_id").getAsString());
                record.addProperty("channel_id", o.get("channel_id").getAsString());
                record.addProperty("channel_name", names.get(id));
                record.addProperty("distribution_state", "SUCCESS");
                records.add(record);
            }
            String batchId = "batch-" + (BATCHES.size() + 1);
            BATCHES.put(batchId, records);
            FILES.put(batchId, send.group(2));
            JsonObject data = new JsonObject();
            data.addProperty("batch_id", batchId);
            return CloudServer.success(data);
        }
        String states = query.getOrDefault("distribution_states", "");
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> batch : BATCHES.entrySet()) {
            if (query.containsKey("batch_id") && !batch.getKey().equals(query.get("batch_id"))) {
                continue;
            }
            for (JsonElement r : batch.getValue()) {
                String state = r.getAsJsonObject().get("distribution_state").getAsString();
                if (states.isEmpty() || ("," + states + ",").contains("," + state + ",")) {
                    out.add(r);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", out.size());
        data.add("deliver_records", out);
        return CloudServer.success(data);
    }
}
