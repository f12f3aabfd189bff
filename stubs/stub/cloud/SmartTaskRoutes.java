// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// smart-task requests. Each channel ("deviceId/channelId") keeps in memory what the app
// sets: motion detection, the defence plan, third-party algorithms, the leave-station config, the
// face-group lists of an NVR, and the documents of the device template interface (capability, work
// mode, alarm plans, heat map plan, crowd and electric-bicycle parameters). A channel the app has
// not set yet answers with a device's factory state. CloudServer hands every request to route(..);
// null means "not a smart-task request".
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmartTaskRoutes {

    private static final Pattern CHANNEL = Pattern.compile(
            "^/v1/([^/]+)/devices/([^/]+)/channels/([^/]+)/(smd-get|smd-set|defence-plan|algorithms/action|algorithms/refresh)$");
    private static final Pattern TEMPLATE = Pattern.compile("^/v1/([^/]+)/devices/([^/]+)/template$");
    private static final Pattern LEAVE_STATION = Pattern.compile("^/v1/udms/([^/]+)/alarms/leave-station$");

    /** A one-pixel PNG, Base64: what a snapshot of a channel shows here. */
    private static final String SNAPSHOT =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** Per channel: document name to document. */
    private static final Map<String, Map<String, JsonObject>> CHANNELS = new HashMap<>();

    /** Forgets every channel's settings, for a fresh server state. */
    static void reset() {
        CHANNELS.clear();
    }
    private static CloudState sOwner;

    private SmartTaskRoutes() {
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
            CHANNELS.clear();
        }
        Matcher channel = CHANNEL.matcher(path);
        Matcher template = TEMPLATE.matcher(path);
        Matcher leave = LEAVE_STATION.matcher(path);
        boolean faceGroup = path.startsWith("/v1/uac/face_group/");
        boolean sendCmd = path.startsWith("/v1/udms/send_cmd/") || path.startsWith("/v2/eudms/send_cmd/");
        if (!channel.matches() && !template.matches() && !leave.matches() && !faceGroup && !sendCmd) {
            return null;
        }
        if (me == null) {
            return CloudServer.fail(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        if (channel.matches()) {
            return channelRequest(method, channel.group(2), channel.group(3), channel.group(4), body);
        }
        if (template.matches()) {
            return templateRequest(template.group(2), str(body, "channel_id", "0"), str(body, "template_name", ""),
                    body.has("template_params") && body.get("template_params").isJsonArray()
                            ? body.getAsJsonArray("template_params") : new JsonArray());
        }
        if (leave.matches()) {
            String deviceId = param(query, body, "device_id");
            String channelId = param(query, body, "channel_id");
            if ("GET".equals(method)) {
                return CloudServer.success(doc(deviceId, channelId, "leave-station", leaveStationDefaults()));
            }
            JsonObject stored = doc(deviceId, channelId, "leave-station", leaveStationDefaults());
            for (String key : body.keySet()) {
                stored.add(key, body.get(key));
            }
            // The saved config names its device and channel, which the app checks.
            JsonObject data = new JsonObject();
            data.addProperty("device_id", deviceId);
            data.addProperty("channel_id", channelId);
            return CloudServer.success(data);
        }
        if (faceGroup) {
            return faceGroupRequest(path.substring("/v1/uac/face_group/".length()), str(body, "device_id", ""), body);
        }
        // Personal devices: /v1/udms/send_cmd/{device}/{channel}; enterprise devices:
        // /v2/eudms/send_cmd/{enterprise}/{device}/{channel}/{method name}.
        String[] ids = path.substring(path.indexOf("/send_cmd/") + "/send_cmd/".length()).split("/");
        int first = path.startsWith("/v2/") ? 1 : 0;
        JsonObject param = body.has("param") && body.get("param").isJsonObject() ? body.getAsJsonObject("param") : null;
        return ids.length < first + 2 ? null : command(ids[first], ids[first + 1], str(body, "method", ""), param);
    }

    // ---- channel REST requests ----

    private static JsonObject channelRequest(String method, String deviceId, String channelId, String what,
            JsonObject body) {
        switch (method + " " + what) {
            case "GET smd-get":
                return CloudServer.success(doc(deviceId, channelId, "smd", motionDefaults()));
            case "PUT smd-set": {
                JsonObject smd = doc(deviceId, channelId, "smd", motionDefaults());
                for (String key : new String[]{"enable", "sensibility", "smd", "motion_track", "region"}) {
                    if (body.has(key) && !body.get(key).isJsonNull()) {
                        smd.add(key, body.get(key));
                    }
                }
                return CloudServer.success(new JsonObject());
            }
            case "GET defence-plan":
                return CloudServer.success(doc(deviceId, channelId, "defence-plan", defencePlanDefaults()));
            case "PUT defence-plan": {
                JsonArray periods = body.has("defence_times") && body.get("defence_times").isJsonArray()
                        ? body.getAsJsonArray("defence_times") : new JsonArray();
                JsonArray stored = new JsonArray();
                for (JsonElement e : periods) {
                    JsonObject period = e.getAsJsonObject();
                    JsonObject copy = new JsonObject();
                    copy.add("start_time", period.get("start_time"));
                    copy.add("end_time", period.get("end_time"));
                    copy.add("week", period.get("week"));
                    stored.add(copy);
                }
                doc(deviceId, channelId, "defence-plan", defencePlanDefaults()).add("defence_times", stored);
                return CloudServer.success(new JsonObject());
            }
            case "POST algorithms/action":
                return switchAlgorithm(deviceId, channelId, str(body, "algorithm_name", ""), str(body, "action", ""));
            case "POST algorithms/refresh": {
                JsonObject data = new JsonObject();
                data.addProperty("successNum", 1);
                data.addProperty("failNum", 0);
                JsonArray devices = new JsonArray();
                devices.add(deviceResult(deviceId, "IVM.0"));
                data.add("devices", devices);
                return CloudServer.success(data);
            }
            default:
                return null;
        }
    }

    /** Starts or stops a third-party algorithm of the channel; an unknown name fails. */
    private static JsonObject switchAlgorithm(String deviceId, String channelId, String name, String action) {
        JsonObject algorithms = doc(deviceId, channelId, "algorithms", algorithmDefaults(deviceId, channelId));
        JsonObject found = null;
        for (JsonElement e : algorithms.getAsJsonArray("algorithm_list")) {
            if (name.equals(str(e.getAsJsonObject(), "algorithmName", null))) {
                found = e.getAsJsonObject();
            }
        }
        String code = found == null ? "IVM.20000404" : "IVM.0";
        if (found != null) {
            found.addProperty("status", "START".equals(action) ? "RUNNING" : "STOP");
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        JsonObject algorithm = new JsonObject();
        algorithm.addProperty("algorithmName", name);
        algorithm.add("result", result);
        JsonArray algorithmList = new JsonArray();
        algorithmList.add(algorithm);
        JsonObject commandResult = new JsonObject();
        commandResult.addProperty("deviceId", deviceId);
        commandResult.addProperty("channelId", Integer.parseInt(channelId));
        commandResult.add("algorithmList", algorithmList);
        JsonArray results = new JsonArray();
        results.add(commandResult);
        JsonObject data = new JsonObject();
        data.add("results", results);
        return CloudServer.success(data);
    }

    /** The algorithms of a channel as the channel list reports them (see Channel.getAlgorithmList). */
    public static synchronized JsonArray algorithmsOf(String deviceId, String channelId) {
        return doc(deviceId, channelId, "algorithms", algorithmDefaults(deviceId, channelId))
                .getAsJsonArray("algorithm_list");
    }

    // ---- device template interface ----

    private static JsonObject templateRequest(String deviceId, String channelId, String template, JsonArray params) {
        Map<String, JsonElement> values = new HashMap<>();
        for (JsonElement e : params) {
            JsonObject pair = e.getAsJsonObject();
            values.put(str(pair, "key", ""), parsed(pair.get("value")));
        }
        switch (template) {
            case "GET_TASK_ABILITY_PRO":
                return CloudServer.success(capability());
            case "GET_SDC_ITGT_ALG_INFO":
                return CloudServer.success(algoInfo());
            case "GET_SDC_WORK_MODE":
                return CloudServer.success(workMode(deviceId, channelId));
            case "SET_SDC_WORK_MODE": {
                JsonObject task = workMode(deviceId, channelId).getAsJsonArray("taskList").get(0).getAsJsonObject();
                JsonObject status = task.getAsJsonObject("bussinessStatus");
                for (Map.Entry<String, JsonElement> value : values.entrySet()) {
                    if ("alg_mode".equals(value.getKey())) {
                        task.add("algMode", value.getValue());
                    } else if (!"index".equals(value.getKey())) {
                        status.add(value.getKey(), value.getValue());
                    }
                }
                return CloudServer.success(new JsonObject());
            }
            case "GET_SDC_ALARM_PAAS_ALARM_PARA":
                return CloudServer.success(alarmParams(deviceId, channelId,
                        values.containsKey("name") ? values.get("name").getAsString() : null));
            case "POST_SDC_ALARM_PAAS_ALARM_PARA":
                return saveAlarmParam(deviceId, channelId, values);
            case "GET_SDC_HEAT_MAP_GUARD_PLAN":
                return CloudServer.success(doc(deviceId, channelId, "heat-map-guard-plan", new JsonObject()));
            case "SET_SDC_HEAT_MAP_GUARD_PLANS":
                doc(deviceId, channelId, "heat-map-guard-plan", new JsonObject())
                        .add("heatMapGuardPlan", values.getOrDefault("heat_map_guard_plan", new JsonArray()));
                return CloudServer.success(new JsonObject());
            case "DEL_SDC_PERIMETRE_COMMON_ALARM_AREAS":
                doc(deviceId, channelId, "SDC_PERIMETRE_COMMON_ALARM_PARA", commonAlarmDefaults()).remove("areas");
                return CloudServer.success(new JsonObject());
            default:
                break;
        }
        int split = template.indexOf('_');
        if (split < 0) {
            return null;
        }
        String verb = template.substring(0, split);
        String name = template.substring(split + 1).replace("SDC_HOT_", "SDC_");
        if ("GET".equals(verb)) {
            return CloudServer.success(doc(deviceId, channelId, name,
                    name.equals("SDC_PERIMETRE_COMMON_ALARM_PARA") ? commonAlarmDefaults() : new JsonObject()));
        }
        if (!"PUT".equals(verb) && !"SET".equals(verb) && !"POST".equals(verb)) {
            return null;
        }
        // Any other set: its pairs are kept under their keys, with JSON text stored as JSON, and a
        // later get of the same parameters answers with them.
        JsonObject stored = doc(deviceId, channelId, name,
                name.equals("SDC_PERIMETRE_COMMON_ALARM_PARA") ? commonAlarmDefaults() : new JsonObject());
        for (Map.Entry<String, JsonElement> value : values.entrySet()) {
            stored.add(value.getKey(), value.getValue());
        }
        return CloudServer.success(new JsonObject());
    }

    private static JsonObject saveAlarmParam(String deviceId, String channelId, Map<String, JsonElement> values) {
        String name = values.containsKey("name") ? values.get("name").getAsString() : "";
        JsonArray list = doc(deviceId, channelId, "alarm-params", alarmParamDefaults()).getAsJsonArray("alarmParam");
        JsonObject entry = null;
        for (JsonElement e : list) {
            JsonObject source = e.getAsJsonObject().getAsJsonObject("sourceParam");
            if (source != null && name.equals(str(source, "name", null))) {
                entry = e.getAsJsonObject();
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            JsonObject source = new JsonObject();
            source.addProperty("name", name);
            entry.add("sourceParam", source);
            list.add(entry);
        }
        if (values.containsKey("app_name")) {
            entry.getAsJsonObject("sourceParam").add("appName", values.get("app_name"));
        }
        entry.add("guardTime", values.getOrDefault("alarm_param_guard_time", new JsonArray()));
        return CloudServer.success(new JsonObject());
    }

    private static JsonObject alarmParams(String deviceId, String channelId, String name) {
        JsonObject all = doc(deviceId, channelId, "alarm-params", alarmParamDefaults());
        if (name == null || name.isEmpty()) {
            return all;
        }
        JsonArray matching = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("alarmParam")) {
            JsonObject source = e.getAsJsonObject().getAsJsonObject("sourceParam");
            if (source != null && name.equals(str(source, "name", null))) {
                matching.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("alarmParam", matching);
        return data;
    }

    private static JsonObject workMode(String deviceId, String channelId) {
        JsonObject defaults = new JsonObject();
        JsonObject task = new JsonObject();
        task.addProperty("uuid", deviceId + "-" + channelId + "-task");
        task.addProperty("taskId", 1);
        task.addProperty("algMode", 1);
        task.add("bussinessStatus", new JsonObject());
        JsonArray tasks = new JsonArray();
        tasks.add(task);
        defaults.add("taskList", tasks);
        return doc(deviceId, channelId, "work-mode", defaults);
    }

    // ---- face groups of an NVR ----

    private static JsonObject faceGroupRequest(String what, String deviceId, JsonObject body) {
        JsonObject groups = doc(deviceId, "0", "face-groups", faceGroupDefaults());
        switch (what) {
            case "get":
                return CloudServer.success(groups);
            case "enable_blacklist":
                groups.add("blacklist_enable", body.get("enable"));
                return CloudServer.success(new JsonObject());
            case "set_blacklist":
                groups.add("blacklist_enable", body.get("enable"));
                groups.add("blacklist", body.has("blacklist") ? body.get("blacklist") : new JsonArray());
                return CloudServer.success(new JsonObject());
            case "set_vip":
                groups.add("vip_enable", body.get("enable"));
                groups.add("vip", body.has("vip") ? body.get("vip") : new JsonArray());
                return CloudServer.success(new JsonObject());
            default:
                return null;
        }
    }

    // ---- device commands ----

    /** Device command names of the crowd configs and the status names they switch. */
    private static final String[][] CROWD_COMMANDS = {{"people_count", "crowd_line"}, {"people_queue", "crowd_queue"},
        {"people_count_region", "crowd_region"}, {"heatmap", "crowd_heatmap"}, {"leave_station_detection", "crowd_leave"}};

    /** The device commands of the smart-task screens; other methods are left to other routes. */
    private static JsonObject command(String deviceId, String channelId, String method, JsonObject param) {
        JsonObject result;
        String base = method.replaceAll("_(get|set)$", "");
        boolean crowd = false;
        for (String[] command : CROWD_COMMANDS) {
            // Older devices name a crowd config as its status (crowd_line_get for people_count_get).
            base = command[1].equals(base) ? command[0] : base;
            crowd |= command[0].equals(base);
        }
        if (crowd && method.endsWith("_set")) {
            // The config sent is kept as the device's; its enable switches the crowd task.
            JsonObject stored = doc(deviceId, channelId, "cmd:" + base, crowdDefaults());
            if (param != null) {
                for (String key : param.keySet()) {
                    stored.add(key, param.get(key));
                }
            }
            return commandAnswer(method, new JsonObject());
        }
        if (crowd && method.endsWith("_get")) {
            return commandAnswer(method, doc(deviceId, channelId, "cmd:" + base, crowdDefaults()));
        }
        switch (method) {
            case "people_frequency_param_get":
                result = doc(deviceId, channelId, "frequency", frequencyDefaults());
                break;
            case "people_frequency_param_set": {
                // An NVR's frequent-face settings (channel -1): the config sent is kept as the device's.
                JsonObject stored = doc(deviceId, channelId, "frequency", frequencyDefaults());
                if (param != null) {
                    for (String key : param.keySet()) {
                        stored.add(key, param.get(key));
                    }
                }
                result = new JsonObject();
                break;
            }
            case "snapshot_get_base64":
                result = new JsonObject();
                result.addProperty("data", SNAPSHOT);
                break;
            case "intelligent_ability_get":
                result = new JsonObject();
                result.addProperty("channel_id", channelId);
                result.addProperty("ability",
                        "perimeter,face_det,motion,crowd_line,crowd_queue,crowd_region,crowd_heatmap,crowd_leave");
                break;
            case "intelligent_status_get": {
                result = new JsonObject();
                JsonArray status = new JsonArray();
                for (String[] command : CROWD_COMMANDS) {
                    JsonObject stored = doc(deviceId, channelId, "cmd:" + command[0], crowdDefaults());
                    JsonObject item = new JsonObject();
                    item.addProperty("name", command[1]);
                    item.addProperty("enable", stored.has("enable") && isOn(stored.get("enable")));
                    status.add(item);
                }
                // Perimeter and face detection are switched by the analytics screens' commands.
                for (String[] own : new String[][] {{"perimeter", "perimeter"}, {"face_det", "face-detection"}}) {
                    JsonObject stored = AnalyticsRoutes.document(deviceId, channelId, own[1]);
                    JsonObject item = new JsonObject();
                    item.addProperty("name", own[0]);
                    item.addProperty("enable", stored != null && stored.has("enable") && isOn(stored.get("enable")));
                    status.add(item);
                }
                result.add("status", status);
                break;
            }
            default:
                return null;
        }
        return commandAnswer(method, result);
    }

    /** A device command's answer: no error, the method and its result. */
    static JsonObject commandAnswer(String method, JsonObject result) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", 0);
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.addProperty("method", method);
        data.add("error", error);
        data.add("result", result);
        return CloudServer.success(data);
    }

    private static boolean isOn(JsonElement enable) {
        String value = enable.getAsString();
        return "true".equalsIgnoreCase(value) || "OPEN".equalsIgnoreCase(value) || "1".equals(value);
    }

    private static JsonObject crowdDefaults() {
        JsonObject config = new JsonObject();
        config.addProperty("enable", false);
        config.addProperty("max_region_cnt", 4);
        config.addProperty("max_point_cnt", 10);
        config.addProperty("max_line_cnt", 4);
        config.add("region", new JsonArray());
        return config;
    }

    // ---- factory state ----

    private static JsonObject frequencyDefaults() {
        JsonObject config = new JsonObject();
        config.addProperty("freq_interval", 3600);
        config.addProperty("similarity", 80);
        config.add("channels", new JsonArray());
        config.add("groups", new JsonArray());
        return config;
    }

    private static JsonObject motionDefaults() {
        JsonObject smd = new JsonObject();
        smd.addProperty("enable", "CLOSE");
        smd.addProperty("sensibility", 50);
        smd.addProperty("smd", "CLOSE");
        smd.addProperty("motion_track", "CLOSE");
        JsonObject region = new JsonObject();
        region.addProperty("x", 0);
        region.addProperty("y", 0);
        region.addProperty("width", 640);
        region.addProperty("height", 480);
        smd.add("region", region);
        return smd;
    }

    /** A perimeter alarm type with no areas drawn yet. */
    private static JsonObject commonAlarmDefaults() {
        JsonObject para = new JsonObject();
        para.addProperty("enable", 0);
        para.addProperty("sensitivity", 50);
        para.addProperty("ulRemainTime", 10);
        return para;
    }

    private static JsonObject defencePlanDefaults() {
        JsonObject plan = new JsonObject();
        plan.add("defence_times", new JsonArray());
        return plan;
    }

    private static JsonObject alarmParamDefaults() {
        JsonObject params = new JsonObject();
        params.add("alarmParam", new JsonArray());
        return params;
    }

    private static JsonObject leaveStationDefaults() {
        JsonObject leave = new JsonObject();
        leave.addProperty("enable", "CLOSE");
        leave.addProperty("on_duty_count", 1);
        leave.addProperty("leave_duration", 60);
        leave.addProperty("max_region_cnt", 1);
        leave.addProperty("max_point_cnt", 10);
        leave.add("region", new JsonArray());
        return leave;
    }

    private static JsonObject faceGroupDefaults() {
        JsonObject groups = new JsonObject();
        groups.addProperty("blacklist_enable", false);
        groups.add("blacklist", new JsonArray());
        groups.addProperty("vip_enable", false);
        groups.add("vip", new JsonArray());
        return groups;
    }

    private static JsonObject algorithmDefaults(String deviceId, String channelId) {
        JsonArray list = new JsonArray();
        for (String name : new String[]{"helmet_detection", "smoke_detection"}) {
            JsonObject algorithm = new JsonObject();
            algorithm.addProperty("deviceId", deviceId);
            algorithm.addProperty("channelId", Integer.parseInt(channelId));
            algorithm.addProperty("algorithmName", name);
            algorithm.addProperty("algorithmVersion", "1.0.0");
            algorithm.addProperty("status", "STOP");
            list.add(algorithm);
        }
        JsonObject algorithms = new JsonObject();
        algorithms.add("algorithm_list", list);
        return algorithms;
    }

    /** A camera with the behaviour, situation and face algorithm packages installed. */
    private static JsonObject capability() {
        JsonArray algList = new JsonArray();
        algList.add(algo(1, "behaviorAnalysis", "behaviorDetect", "tripwireDetection", "intrusionDetection",
                "enteringDetection", "exitingDetection", "fastMovingDetection", "wanderDetection", "abandonDetection",
                "removeDetection", "behParkingDetection"));
        algList.get(0).getAsJsonObject().getAsJsonArray("supportTaskList")
                .add(principal("electroMobileInvadeElevator"));
        algList.add(algo(2, "situationAnalysis", "humanCount"));
        for (String task : new String[]{"queueDetect", "crownDensity", "heatMap", "leaveDetect", "targetStatistic"}) {
            algList.get(1).getAsJsonObject().getAsJsonArray("supportTaskList").add(principal(task));
        }
        algList.add(algo(3, "faceIntelligent", "faceDetection", "maskAlarm"));
        JsonObject ability = new JsonObject();
        ability.addProperty("UUID", "ability-1");
        ability.addProperty("initState", 1);
        ability.add("algList", algList);
        JsonArray basic = new JsonArray();
        basic.add("heatMap");
        ability.add("basicIntelligent", basic);
        JsonArray abilityList = new JsonArray();
        abilityList.add(ability);
        JsonObject capability = new JsonObject();
        capability.add("abilityList", abilityList);
        return capability;
    }

    private static JsonObject algo(int mode, String classify, String principal, String... subordinates) {
        JsonObject task = principal(principal);
        for (String subordinate : subordinates) {
            task.getAsJsonArray("subordinateTaskList").add(subordinate);
        }
        JsonArray tasks = new JsonArray();
        tasks.add(task);
        JsonObject algo = new JsonObject();
        algo.addProperty("algMode", mode);
        algo.addProperty("classifyName", classify);
        algo.addProperty("modeName", classify);
        algo.add("supportTaskList", tasks);
        return algo;
    }

    private static JsonObject principal(String name) {
        JsonObject task = new JsonObject();
        task.addProperty("principalTask", name);
        task.add("subordinateTaskList", new JsonArray());
        return task;
    }

    private static JsonObject algoInfo() {
        JsonArray packages = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            JsonObject pkg = new JsonObject();
            pkg.addProperty("althmType", type);
            pkg.addProperty("althmVer", "1.0.0");
            pkg.addProperty("althmStatus", 1);
            pkg.addProperty("enableAlthm", 1);
            packages.add(pkg);
        }
        JsonObject info = new JsonObject();
        info.add("igtAlthmInfo", packages);
        return info;
    }

    private static JsonObject deviceResult(String deviceId, String code) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        device.add("result", result);
        return device;
    }

    // ---- helpers ----

    private static JsonObject doc(String deviceId, String channelId, String name, JsonObject defaults) {
        Map<String, JsonObject> docs = CHANNELS.computeIfAbsent(deviceId + "/" + channelId, k -> new HashMap<>());
        return docs.computeIfAbsent(name, k -> defaults);
    }

    /** Template values may carry JSON as text; such text is kept as JSON. */
    private static JsonElement parsed(JsonElement value) {
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            String text = value.getAsString().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    return JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    return new JsonPrimitive(text);
                }
            }
        }
        return value == null ? new JsonPrimitive("") : value;
    }

    private static String param(Map<String, String> query, JsonObject body, String key) {
        String value = query.get(key);
        return value != null ? value : str(body, key, "");
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }
}
