// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// device commands of the smart-task analytics screens - face detection and face
// attribute (mask) parameters, perimeter regions per detect mode, and the heat map by time and by
// space. Each channel ("deviceId/channelId") keeps in memory what the app sets; a channel the app
// has not set yet answers with a device's factory state. The heat a camera would measure comes
// from people seen (addPeople), kept per channel; the heat tables are counted from them.
// CloudServer hands every request to route(..); null means "not an analytics request".
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class AnalyticsRoutes {

    /** Size of the space heat image (one byte a cell, row by row). */
    static final int SPACE_WIDTH = 16;
    static final int SPACE_HEIGHT = 9;

    /** Per channel: document name to document. */
    private static final Map<String, Map<String, JsonObject>> CHANNELS = new HashMap<>();
    /** Per channel: people seen, each {seconds, x, y} with x, y in 0..65535. */
    private static final Map<String, List<long[]>> PEOPLE = new HashMap<>();
    /** Per channel: people who crossed the counting line, each {seconds, 1 entering or 0 leaving}. */
    private static final Map<String, List<long[]>> CROSSINGS = new HashMap<>();
    private static CloudState sOwner;

    private AnalyticsRoutes() {
    }

    /** Forgets every channel's settings and sightings, for a fresh server state. */
    static synchronized void reset() {
        CHANNELS.clear();
        PEOPLE.clear();
        CROSSINGS.clear();
        MODEL_ABILITIES.clear();
    }

    /** The cloud abilities a stand-in device offers: all of these, unless a test limits a model's. */
    private static final String[] CLOUD_ABILITIES =
            {"electro_mobile_invade_elevator", "beh_parking_detection", "algorithm_management"};
    /** Per device model: the abilities it supports, where a test has limited them. */
    private static final Map<String, List<String>> MODEL_ABILITIES = new HashMap<>();

    /** Limits what a device model supports, for a test. */
    public static synchronized void setModelAbilities(String deviceModel, List<String> abilities) {
        MODEL_ABILITIES.put(deviceModel, abilities);
    }

    /** The asked abilities (all when none) of a device model, as one channel entry: name to {support}. */
    private static JsonObject deviceAbilities(JsonObject body) {
        String model = body != null && body.has("device_model") ? body.get("device_model").getAsString() : "";
        List<String> asked = new ArrayList<>();
        if (body != null && body.has("abilities") && body.get("abilities").isJsonArray()) {
            body.getAsJsonArray("abilities").forEach(e -> asked.add(e.getAsString()));
        } else {
            asked.addAll(java.util.Arrays.asList(CLOUD_ABILITIES));
        }
        List<String> supported = MODEL_ABILITIES.getOrDefault(model, java.util.Arrays.asList(CLOUD_ABILITIES));
        JsonObject abilities = new JsonObject();
        for (String name : asked) {
            JsonObject support = new JsonObject();
            support.addProperty("support", supported.contains(name));
            abilities.add(name, support);
        }
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_id", "0");
        channel.add("abilities", abilities);
        JsonArray list = new JsonArray();
        list.add(channel);
        JsonObject data = new JsonObject();
        data.add("abilities", list);
        return data;
    }

    /** A person the channel's camera saw at a time (seconds) and place (0..65535 each way). */
    public static synchronized void addPeople(String deviceId, String channelId, long seconds, int x, int y) {
        PEOPLE.computeIfAbsent(deviceId + "/" + channelId, k -> new ArrayList<>()).add(new long[]{seconds, x, y});
    }

    /** A person the channel's camera saw crossing its counting line at a time (seconds). */
    public static synchronized void addCrossing(String deviceId, String channelId, long seconds, boolean entering) {
        CROSSINGS.computeIfAbsent(deviceId + "/" + channelId, k -> new ArrayList<>()).add(new long[]{seconds, entering ? 1 : 0});
    }

    /** The stored document of a channel, for a test to look at; null when nothing was set. */
    public static synchronized JsonObject document(String deviceId, String channelId, String name) {
        Map<String, JsonObject> docs = CHANNELS.get(deviceId + "/" + channelId);
        return docs == null ? null : docs.get(name);
    }

    static synchronized JsonObject route(CloudState s, String method, String path, Map<String, String> query,
            JsonObject body, CloudState.Account me) {
        if (s != sOwner) {
            sOwner = s;
            reset();
        }
        if ("POST".equals(method) && path.matches("^/v1/[^/]+/devices/abilities$")) {
            return me == null ? CloudServer.fail(21016, "IVM.10000002", "The token is invalid or has expired.")
                    : CloudServer.success(deviceAbilities(body));
        }
        boolean sendCmd = path.startsWith("/v1/udms/send_cmd/") || path.startsWith("/v2/eudms/send_cmd/");
        boolean template = path.matches("^/v1/[^/]+/devices/[^/]+/template$");
        if (body == null || (!sendCmd && !template)) {
            return null;
        }
        if (template) {
            if (!"GET_SDC_HEAT_MAP_RECORD".equals(str(body, "template_name", ""))) {
                return null;
            }
            if (me == null) {
                return CloudServer.fail(21016, "IVM.10000002", "The token is invalid or has expired.");
            }
            String deviceId = path.split("/")[4];
            return heatMapRecord(deviceId, str(body, "channel_id", "0"), body.get("template_params"));
        }
        String command = str(body, "method", "");
        if (!isMine(command)) {
            return null;
        }
        if (me == null) {
            return CloudServer.fail(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        // Personal devices: /v1/udms/send_cmd/{device}/{channel}; enterprise devices:
        // /v2/eudms/send_cmd/{enterprise}/{device}/{channel}/{method name}.
        String[] ids = path.substring(path.indexOf("/send_cmd/") + "/send_cmd/".length()).split("/");
        int first = path.startsWith("/v2/") ? 1 : 0;
        if (ids.length < first + 2) {
            return null;
        }
        JsonObject param = body.has("param") && body.get("param").isJsonObject()
                ? body.getAsJsonObject("param") : new JsonObject();
        return command(ids[first], ids[first + 1], command, param);
    }

    private static boolean isMine(String command) {
        return command.startsWith("face_attrs_param_") || command.startsWith("face_detection_param_")
                || command.equals("perimeter_get") || command.equals("perimeter_set")
                || command.startsWith("perimeter_detect_") || command.equals("heatmap_time")
                || command.equals("heatmap_space") || command.equals("people_count_day")
                || command.equals("people_count_days") || command.equals("people_count_year");
    }

    private static JsonObject command(String deviceId, String channelId, String command, JsonObject param) {
        switch (command) {
            case "face_attrs_param_get":
                return answer(command, doc(deviceId, channelId, "face-attrs", faceAttrsDefaults(channelId)));
            case "face_attrs_param_set":
                merge(doc(deviceId, channelId, "face-attrs", faceAttrsDefaults(channelId)), param);
                return answer(command, new JsonObject());
            case "face_detection_param_get":
                return answer(command, doc(deviceId, channelId, "face-detection", regionDefaults(channelId)));
            case "face_detection_param_set":
                merge(doc(deviceId, channelId, "face-detection", regionDefaults(channelId)), param);
                return answer(command, new JsonObject());
            case "perimeter_get":
                return answer(command, doc(deviceId, channelId, "perimeter", regionDefaults(channelId)));
            case "perimeter_set":
                merge(doc(deviceId, channelId, "perimeter", regionDefaults(channelId)), param);
                return answer(command, new JsonObject());
            case "perimeter_detect_get":
            case "perimeter_detect_set": {
                String mode = str(param, "detect_mode", "");
                if (mode.isEmpty()) {
                    return answer(command, 1, "detect_mode missing", new JsonObject());
                }
                JsonObject stored = doc(deviceId, channelId, "perimeter-" + mode, detectDefaults(channelId, mode));
                if (command.endsWith("_get")) {
                    return answer(command, stored);
                }
                merge(stored, param);
                return answer(command, new JsonObject());
            }
            case "heatmap_time":
                return heatMapTime(deviceId, channelId, command, param);
            case "heatmap_space":
                return heatMapSpace(deviceId, channelId, command, param);
            case "people_count_day":
                return peopleCount(deviceId, channelId, command, str(param, "date", ""), str(param, "date", ""), Calendar.HOUR_OF_DAY);
            case "people_count_days":
                return peopleCount(deviceId, channelId, command, str(param, "start_date", ""), str(param, "end_date", ""),
                        Calendar.DATE);
            case "people_count_year":
                return peopleCount(deviceId, channelId, command, str(param, "year", "") + "0101", str(param, "year", "") + "1231",
                        Calendar.MONTH);
            default:
                return null;
        }
    }

    // ---- line crossing counts ----

    /** In and out counts from the first to the last day (yyyyMMdd), one slot an hour, day or month. */
    private static JsonObject peopleCount(String deviceId, String channelId, String command, String first, String last,
                                          int slot) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        day.setTimeZone(calendar().getTimeZone());
        Calendar start = calendar();
        Calendar end = calendar();
        try {
            start.setTime(day.parse(first));
            end.setTime(day.parse(last));
        } catch (ParseException e) {
            return answer(command, 1, "not a date: " + first + ", " + last, new JsonObject());
        }
        end.add(Calendar.DATE, 1);
        Calendar c = (Calendar) start.clone();
        List<Long> bounds = new ArrayList<>();
        while (c.before(end)) {
            bounds.add(c.getTimeInMillis() / 1000);
            c.add(slot, 1);
        }
        bounds.add(end.getTimeInMillis() / 1000);
        int[] in = new int[bounds.size() - 1];
        int[] out = new int[bounds.size() - 1];
        for (long[] crossing : CROSSINGS.getOrDefault(deviceId + "/" + channelId, new ArrayList<>())) {
            for (int i = 0; i < in.length; i++) {
                if (crossing[0] >= bounds.get(i) && crossing[0] < bounds.get(i + 1)) {
                    if (crossing[1] == 1) {
                        in[i]++;
                    } else {
                        out[i]++;
                    }
                }
            }
        }
        JsonObject result = new JsonObject();
        JsonArray inList = new JsonArray();
        JsonArray outList = new JsonArray();
        for (int i = 0; i < in.length; i++) {
            inList.add(in[i]);
            outList.add(out[i]);
        }
        result.add("in", inList);
        result.add("out", outList);
        return answer(command, result);
    }

    // ---- heat map ----

    private static JsonObject heatMapTime(String deviceId, String channelId, String command, JsonObject param) {
        Calendar start = parseTime(str(param, "start_time", ""));
        if (start == null) {
            return answer(command, 1, "start_time is not a time", new JsonObject());
        }
        JsonObject result = new JsonObject();
        result.add("hotMapTable", timeTable(deviceId, channelId, dimension(str(param, "type", "day")), start));
        return answer(command, result);
    }

    private static JsonObject heatMapSpace(String deviceId, String channelId, String command, JsonObject param) {
        Calendar start = parseTime(str(param, "start_time", ""));
        if (start == null) {
            return answer(command, 1, "start_time is not a time", new JsonObject());
        }
        return answer(command, spaceTable(deviceId, channelId, dimension(str(param, "type", "day")), start));
    }

    /** The device's own record query: table type 0 day, 1 week, 2 month, 3 year; begin in seconds. */
    private static JsonObject heatMapRecord(String deviceId, String channelId, JsonElement params) {
        int tableType = 0;
        long begin = 0;
        int heatMapType = 1;
        if (params != null && params.isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray()) {
                JsonObject pair = e.getAsJsonObject();
                String key = str(pair, "key", "");
                long value = pair.has("value") ? (long) Double.parseDouble(pair.get("value").getAsString()) : 0;
                if ("table_type".equals(key)) {
                    tableType = (int) value;
                } else if ("begin_time".equals(key)) {
                    begin = value;
                } else if ("heat_map_type".equals(key)) {
                    heatMapType = (int) value;
                }
            }
        }
        int[] dimensions = {Calendar.DATE, Calendar.WEEK_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
        if (tableType < 0 || tableType >= dimensions.length) {
            return CloudServer.fail(21000, "IVM.10000001", "Unknown table type.");
        }
        Calendar start = calendar();
        start.setTimeInMillis((begin == 0 ? System.currentTimeMillis() / 1000 : begin) * 1000);
        JsonObject record = new JsonObject();
        record.addProperty("beginTime", begin);
        record.addProperty("tableType", tableType);
        record.addProperty("heatMapType", heatMapType);
        JsonObject time = new JsonObject();
        time.add("hotMapTable", timeTable(deviceId, channelId, dimensions[tableType], start));
        record.add("timeTable", time);
        record.add("spaceTable", spaceTable(deviceId, channelId, dimensions[tableType], start));
        return CloudServer.success(record);
    }

    private static int dimension(String type) {
        switch (type) {
            case "week":
                return Calendar.WEEK_OF_MONTH;
            case "month":
                return Calendar.MONTH;
            case "year":
                return Calendar.YEAR;
            default:
                return Calendar.DATE;
        }
    }

    /** First moment of the period holding start, and the number of slots in it. */
    private static int periodStart(Calendar c, int dimension) {
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        switch (dimension) {
            case Calendar.WEEK_OF_MONTH:
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                return 7;
            case Calendar.MONTH:
                c.set(Calendar.DAY_OF_MONTH, 1);
                return c.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.YEAR:
                c.set(Calendar.DAY_OF_YEAR, 1);
                return 12;
            default:
                return 24;
        }
    }

    /** People seen per slot (hour of the day, day of the week or month, month of the year). */
    private static JsonArray timeTable(String deviceId, String channelId, int dimension, Calendar time) {
        Calendar start = (Calendar) time.clone();
        int slots = periodStart(start, dimension);
        int[] counts = new int[slots];
        Calendar seen = calendar();
        for (long[] person : PEOPLE.getOrDefault(deviceId + "/" + channelId, new ArrayList<>())) {
            seen.setTimeInMillis(person[0] * 1000);
            int slot = slotOf(start, seen, dimension);
            if (slot >= 0 && slot < slots) {
                counts[slot]++;
            }
        }
        JsonArray table = new JsonArray();
        for (int count : counts) {
            table.add(count);
        }
        return table;
    }

    private static int slotOf(Calendar start, Calendar seen, int dimension) {
        long days = Math.floorDiv(seen.getTimeInMillis() - start.getTimeInMillis(), 86_400_000L);
        switch (dimension) {
            case Calendar.WEEK_OF_MONTH:
            case Calendar.MONTH:
                return (int) days;
            case Calendar.YEAR:
                return seen.get(Calendar.YEAR) == start.get(Calendar.YEAR) ? seen.get(Calendar.MONTH) : -1;
            default:
                return days == 0 ? seen.get(Calendar.HOUR_OF_DAY) : -1;
        }
    }

    /** People seen in the period per cell of the picture, scaled so the busiest cell is 255. */
    private static JsonObject spaceTable(String deviceId, String channelId, int dimension, Calendar time) {
        Calendar start = (Calendar) time.clone();
        int slots = periodStart(start, dimension);
        int[] cells = new int[SPACE_WIDTH * SPACE_HEIGHT];
        int max = 0;
        Calendar seen = calendar();
        for (long[] person : PEOPLE.getOrDefault(deviceId + "/" + channelId, new ArrayList<>())) {
            seen.setTimeInMillis(person[0] * 1000);
            int slot = slotOf(start, seen, dimension);
            if (slot < 0 || slot >= slots) {
                continue;
            }
            int cx = (int) Math.min(SPACE_WIDTH - 1, person[1] * SPACE_WIDTH / 65536);
            int cy = (int) Math.min(SPACE_HEIGHT - 1, person[2] * SPACE_HEIGHT / 65536);
            int cell = cy * SPACE_WIDTH + cx;
            cells[cell]++;
            max = Math.max(max, cells[cell]);
        }
        byte[] image = new byte[cells.length];
        for (int i = 0; i < cells.length; i++) {
            image[i] = (byte) (max == 0 ? 0 : cells[i] * 255 / max);
        }
        JsonObject table = new JsonObject();
        table.addProperty("width", SPACE_WIDTH);
        table.addProperty("height", SPACE_HEIGHT);
        table.addProperty("rawBase64", Base64.getEncoder().encodeToString(image));
        return table;
    }

    private static Calendar calendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.ROOT);
    }

    /** The app's times look like 2026-12-16T00:00:00+08:00. */
    private static Calendar parseTime(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT);
        try {
            Calendar c = calendar();
            c.setTime(format.parse(text));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- documents ----

    private static JsonObject doc(String deviceId, String channelId, String name, JsonObject defaults) {
        return CHANNELS.computeIfAbsent(deviceId + "/" + channelId, k -> new HashMap<>())
                .computeIfAbsent(name, k -> defaults);
    }

    private static void merge(JsonObject stored, JsonObject param) {
        for (String key : param.keySet()) {
            stored.add(key, param.get(key));
        }
    }

    private static JsonObject faceAttrsDefaults(String channelId) {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("channel_id", toInt(channelId));
        attrs.addProperty("enable", false);
        attrs.addProperty("mask_alarm_enable", false);
        attrs.addProperty("mask_alarm_condition", false);
        return attrs;
    }

    private static JsonObject regionDefaults(String channelId) {
        JsonObject config = new JsonObject();
        config.addProperty("channel_id", toInt(channelId));
        config.addProperty("enable", false);
        config.addProperty("max_region_cnt", 4);
        config.addProperty("max_point_cnt", 10);
        config.add("region", new JsonArray());
        return config;
    }

    private static JsonObject detectDefaults(String channelId, String mode) {
        JsonObject config = regionDefaults(channelId);
        config.addProperty("detect_mode", mode);
        config.addProperty("stay_time", 10);
        return config;
    }

    private static JsonObject answer(String command, JsonObject result) {
        return answer(command, 0, null, result);
    }

    /** The device's answer inside the cloud's: error_code 0 is success. */
    private static JsonObject answer(String command, int errorCode, String message, JsonObject result) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", errorCode);
        if (message != null) {
            error.addProperty("error_msg", message);
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", errorCode);
        data.addProperty("method", command);
        data.add("error", error);
        data.add("result", result);
        return CloudServer.success(data);
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }
}
