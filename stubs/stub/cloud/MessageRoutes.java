// Stand-in for the cloud service, messages and discovery part: the alarm lists of the message
// tab (list, month calendar, read marks, cancel), project-transfer notices, channel-group pin and
// picture, and the discovery videos and information. Alarms, videos and notices come from devices
// and the operator, not from the app, so tests and the start command add them with the add*
// methods; everything the app sends is kept and answered back.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessageRoutes {

    private static final Pattern USER_SCOPED = Pattern.compile(
            "^/v1/([^/]+)/(alarms/history|alarms/list|alarms/calendar|alarms/read|alarms/read-status|alarms/cancel"
                    + "|ekit/projects/read|ekit/projects/transfer|ekit/projects/states|top-objects"
                    + "|channel-groups|channel-groups/([^/]+))$");
    private static final Pattern VIEW_COUNT = Pattern.compile("^/v1/discover/view-count/([^/]+)$");

    private static final Map<CloudState, State> STATES = new WeakHashMap<>();

    private MessageRoutes() {
    }

    /** What one server instance holds for these requests. */
    static final class State {
        final List<JsonObject> videos = new ArrayList<>();
        final List<JsonObject> informations = new ArrayList<>();
        final Map<String, List<JsonObject>> alarms = new LinkedHashMap<>();
        final Map<String, Map<String, JsonObject>> groups = new LinkedHashMap<>();
        final Map<String, Map<String, String>> tops = new LinkedHashMap<>();
        final Map<String, Map<String, String>> projects = new LinkedHashMap<>();

        List<JsonObject> alarmsOf(String userId) {
            return alarms.computeIfAbsent(userId, k -> new ArrayList<>());
        }
    }

    static synchronized State of(CloudState s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    // ---- what devices and the operator add ----

    /**
     * An alarm for an account. Fields as the app reads them: alarm_uuid, alarm_type, alarm_time
     * (yyyy-MM-ddTHH:mm:ss+08:00), device_id, channel_id, device_name, device_type, channel_name,
     * msg_content, and sort, the message tab it belongs to (event_alarm, device_alarm,
     * system_alarm). It starts unread.
     */
    public static JsonObject addAlarm(CloudState s, CloudState.Account a, JsonObject alarm) {
        synchronized (s) {
            alarm.addProperty("read_status", 0);
            if (!alarm.has("resume_flag")) {
                alarm.addProperty("resume_flag", 0);
            }
            alarm.addProperty("cancel_alarm", false);
            of(s).alarmsOf(a.userId).add(alarm);
            return alarm;
        }
    }

    /** A video of the discovery pages: video_id, title, cover_url, play_url, video_type, type. */
    public static void addVideo(CloudState s, JsonObject video) {
        synchronized (s) {
            if (!video.has("live_view_count")) {
                video.addProperty("live_view_count", 0);
            }
            of(s).videos.add(video);
        }
    }

    /** An information item: title, info_desc, img_type, img_urls, information_url. */
    public static void addInformation(CloudState s, JsonObject information) {
        synchronized (s) {
            of(s).informations.add(information);
        }
    }

    /** A channel group of an account: group_id, group_name, group_pic, channels [{device_id, channel_id}]. */
    public static void addChannelGroup(CloudState s, CloudState.Account a, JsonObject group) {
        synchronized (s) {
            of(s).groups.computeIfAbsent(a.userId, k -> new LinkedHashMap<>()).put(group.get("group_id").getAsString(), group);
        }
    }

    /** The channel groups of an account, for a test to look at. */
    public static java.util.List<JsonObject> channelGroupsOf(CloudState s, CloudState.Account a) {
        synchronized (s) {
            return new java.util.ArrayList<>(of(s).groups.getOrDefault(a.userId, new LinkedHashMap<>()).values());
        }
    }

    /** A project being transferred to an account, with the system notice that announces it. */
    public static JsonObject addProjectTransfer(CloudState s, CloudState.Account a, String projectId,
                                                String projectName, String nickname, String time) {
        synchronized (s) {
            of(s).projects.computeIfAbsent(a.userId, k -> new LinkedHashMap<>()).put(projectId, "TRANSFERRING");
            JsonObject content = new JsonObject();
            content.addProperty("transfer_type", "TRANSFER");
            content.addProperty("project_name", projectName);
            content.addProperty("project_id", projectId);
            content.addProperty("time", time);
            content.addProperty("nickname", nickname);
            JsonObject alarm = new JsonObject();
            alarm.addProperty("alarm_uuid", "transfer-" + projectId);
            alarm.addProperty("msg_id", "transfer-" + projectId);
            alarm.addProperty("alarm_type", "ekit_project_transfer");
            alarm.addProperty("alarm_time", time);
            alarm.addProperty("sort", "system_alarm");
            alarm.addProperty("msg_content", content.toString());
            return addAlarm(s, a, alarm);
        }
    }

    public static String projectState(CloudState s, CloudState.Account a, String projectId) {
        synchronized (s) {
            Map<String, String> projects = of(s).projects.get(a.userId);
            return projects == null ? null : projects.get(projectId);
        }
    }

    // ---- routing ----

    /** Whether this part answers the request. */
    static boolean handles(String method, String path) {
        return USER_SCOPED.matcher(path).matches() || VIEW_COUNT.matcher(path).matches()
                || ("GET".equals(method) && ("/v1/discover/videos".equals(path) || "/v1/discover/informations".equals(path)));
    }

    /** Whether the request must carry a valid token. */
    static boolean needsAccount(String path) {
        return USER_SCOPED.matcher(path).matches();
    }

    /** Answers a request this part handles; me is null for the discovery pages. */
    static JsonObject route(CloudState s, CloudState.Account me, String method, String path, Map<String, String> query,
                            JsonObject body) {
        JsonObject p = body.deepCopy();
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (!p.has(q.getKey())) {
                p.addProperty(q.getKey(), q.getValue());
            }
        }
        State st = of(s);
        if ("GET /v1/discover/videos".equals(method + " " + path)) {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject v : st.videos) {
                if (!p.has("type") || p.get("type").getAsString().equals(str(v, "type"))) {
                    videos.add(v);
                }
            }
            return page(videos, "videos", pageStart(p), integer(p, "limit", 20));
        }
        if ("GET /v1/discover/informations".equals(method + " " + path)) {
            return page(st.informations, "informations", pageStart(p), integer(p, "limit", 20));
        }
        Matcher viewCount = VIEW_COUNT.matcher(path);
        if (viewCount.matches() && "POST".equals(method)) {
            for (JsonObject v : st.videos) {
                if (viewCount.group(1).equals(str(v, "video_id"))) {
                    v.addProperty("live_view_count", v.get("live_view_count").getAsLong() + 1);
                    return CloudServer.ok(new JsonObject());
                }
            }
            return CloudServer.error(4000, "IVM.10000008", "No such video.", null);
        }
        Matcher m = USER_SCOPED.matcher(path);
        if (!m.matches() || me == null) {
            return null;
        }
        if (!m.group(1).equals(me.userId)) {
            return CloudServer.error(21016, "IVM.10000001", "Authentication failed.", null);
        }
        switch (method + " " + m.group(2)) {
            case "POST alarms/list":
                return alarmList(st.alarmsOf(me.userId), p);
            case "POST alarms/calendar":
                return calendar(st.alarmsOf(me.userId), p);
            case "PUT alarms/read":
                return markRead(st.alarmsOf(me.userId), p);
            case "GET alarms/read-status":
                return readStatus(st.alarmsOf(me.userId));
            case "POST alarms/cancel":
                return cancel(st.alarmsOf(me.userId), p);
            case "PUT ekit/projects/read":
                return projectsRead(st, me, p);
            case "POST ekit/projects/transfer":
                return projectTransfer(st, me, p);
            case "GET ekit/projects/states":
                return projectStates(st, me, p);
            case "POST alarms/history":
                return history(st.alarmsOf(me.userId), p);
            case "PUT top-objects":
                return setTop(st, me, p);
            case "GET top-objects":
                return tops(st, me);
            case "GET channel-groups":
                return groups(st, me, p);
            default:
                break;
        }
        if ("PUT".equals(method) && m.group(3) != null) {
            JsonObject group = st.groups.computeIfAbsent(me.userId, k -> new LinkedHashMap<>()).get(m.group(3));
            if (group == null) {
                return CloudServer.error(4000, "IVM.20120002", "No such group.", null);
            }
            if (p.has("group_pic")) {
                group.add("group_pic", p.get("group_pic"));
            }
            return CloudServer.ok(new JsonObject());
        }
        return null;
    }

    // ---- alarms ----

    private static JsonObject alarmList(List<JsonObject> all, JsonObject p) {
        String sort = str(p, "sort");
        String start = str(p, "start_time");
        String end = str(p, "end_time");
        List<String> types = csv(str(p, "alarm_types"));
        List<String> categoryTypes = new ArrayList<>();
        if (p.has("categories") && p.get("categories").isJsonArray()) {
            for (JsonElement c : p.getAsJsonArray("categories")) {
                if (c.isJsonObject() && c.getAsJsonObject().has("alarm_type")) {
                    categoryTypes.add(c.getAsJsonObject().get("alarm_type").getAsString());
                }
            }
        }
        String deviceId = str(p, "device_id");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject a : all) {
            String time = str(a, "alarm_time");
            if ((sort == null || sort.equals(str(a, "sort")))
                    && (start == null || day(time).compareTo(day(start)) >= 0 && time.compareTo(start) >= 0)
                    && (end == null || time.compareTo(end) <= 0)
                    && (types.isEmpty() || types.contains(str(a, "alarm_type")))
                    && (categoryTypes.isEmpty() || categoryTypes.contains(str(a, "alarm_type")))
                    && (deviceId == null || deviceId.equals(str(a, "device_id")))) {
                matched.add(a);
            }
        }
        // newest first
        matched.sort((l, r) -> str(r, "alarm_time").compareTo(str(l, "alarm_time")));
        String cursor = str(p, "cursor");
        if (cursor != null) {
            int at = -1;
            for (int i = 0; i < matched.size(); i++) {
                if (cursor.equals(str(matched.get(i), "alarm_uuid"))) {
                    at = i;
                }
            }
            matched = matched.subList(at + 1, matched.size());
        }
        String deviceCursor = str(p, "device_alarm_cursor");
        if (deviceCursor != null) {
            matched.removeIf(a -> str(a, "alarm_time").compareTo(deviceCursor) >= 0);
        }
        return page(matched, "alarms", integer(p, "offset", 0), integer(p, "limit", 50));
    }

    private static JsonObject calendar(List<JsonObject> all, JsonObject p) {
        String prefix = String.format("%04d-%02d-", integer(p, "year", 0), integer(p, "month", 0));
        String sort = str(p, "sort");
        List<String> types = csv(str(p, "alarm_types"));
        Map<String, Boolean> days = new LinkedHashMap<>();
        for (JsonObject a : all) {
            String time = str(a, "alarm_time");
            if (time.startsWith(prefix) && (sort == null || sort.equals(str(a, "sort")))
                    && (types.isEmpty() || types.contains(str(a, "alarm_type")))) {
                String day = day(time);
                boolean read = a.get("read_status").getAsInt() == 1;
                days.put(day, days.getOrDefault(day, true) && read);
            }
        }
        JsonArray dates = new JsonArray();
        for (Map.Entry<String, Boolean> d : days.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("date", d.getKey());
            item.addProperty("read", d.getValue());
            dates.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("dates", dates);
        return CloudServer.ok(data);
    }

    private static JsonObject markRead(List<JsonObject> all, JsonObject p) {
        String sort = str(p, "sort");
        List<String> ids = null;
        if (p.has("alarm_ids") && p.get("alarm_ids").isJsonArray()) {
            ids = new ArrayList<>();
            for (JsonElement id : p.getAsJsonArray("alarm_ids")) {
                ids.add(id.getAsString());
            }
        }
        int marked = 0;
        for (JsonObject a : all) {
            boolean hit = ids == null ? (sort == null || sort.equals(str(a, "sort"))) : ids.contains(str(a, "alarm_uuid"));
            if (hit) {
                a.addProperty("read_status", 1);
                marked++;
            }
        }
        if (ids != null && marked == 0 && !ids.isEmpty()) {
            return CloudServer.error(4000, "IVM.10000008", "No such alarm.", null);
        }
        return CloudServer.ok(new JsonObject());
    }

    private static JsonObject readStatus(List<JsonObject> all) {
        JsonObject data = new JsonObject();
        for (String sort : new String[]{"event_alarm", "device_alarm", "system_alarm"}) {
            int unread = 0;
            for (JsonObject a : all) {
                if (sort.equals(str(a, "sort")) && a.get("read_status").getAsInt() == 0) {
                    unread++;
                }
            }
            data.addProperty(sort, unread);
        }
        return CloudServer.ok(data);
    }

    private static JsonObject cancel(List<JsonObject> all, JsonObject p) {
        for (JsonObject a : all) {
            if (String.valueOf(str(p, "alarm_id")).equals(str(a, "alarm_uuid"))
                    && String.valueOf(str(p, "device_id")).equals(str(a, "device_id"))) {
                if (a.get("cancel_alarm").getAsBoolean()) {
                    return CloudServer.error(4000, "IVM.10027020", "The alarm is already cancelled.", null);
                }
                a.addProperty("cancel_alarm", true);
                return CloudServer.ok(new JsonObject());
            }
        }
        return CloudServer.error(4000, "IVM.10000008", "No such alarm.", null);
    }

    // ---- project transfer ----

    private static JsonObject projectsRead(State st, CloudState.Account me, JsonObject p) {
        Map<String, String> projects = st.projects.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
        if (!p.has("project_ids")) {
            // no list: the transfer of project_id is recalled
            String projectId = str(p, "project_id");
            if (projectId == null || !"TRANSFERRING".equals(projects.get(projectId))) {
                return CloudServer.error(4000, "IVM.10000008", "Nothing to recall.", null);
            }
            projects.put(projectId, "RECALLED");
            return CloudServer.ok(new JsonObject());
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement id : p.getAsJsonArray("project_ids")) {
            ids.add(id.getAsString());
        }
        for (JsonObject a : st.alarmsOf(me.userId)) {
            if (a.has("msg_content") && "ekit_project_transfer".equals(str(a, "alarm_type"))) {
                for (String id : ids) {
                    if (str(a, "msg_content").contains("\"project_id\":\"" + id + "\"")) {
                        a.addProperty("read_status", 1);
                    }
                }
            }
        }
        return CloudServer.ok(new JsonObject());
    }

    private static JsonObject projectTransfer(State st, CloudState.Account me, JsonObject p) {
        Map<String, String> projects = st.projects.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
        String projectId = str(p, "project_id");
        if (projectId == null || !projects.containsKey(projectId)) {
            return CloudServer.error(4000, "IVM.10000008", "No such project.", null);
        }
        if (!"TRANSFERRING".equals(projects.get(projectId))) {
            return CloudServer.error(4000, "IVM.10027021", "The transfer is already handled.", null);
        }
        projects.put(projectId, "TRUE".equals(str(p, "accept")) ? "TRANSFERRED" : "REJECTED");
        return CloudServer.ok(new JsonObject());
    }

    private static JsonObject projectStates(State st, CloudState.Account me, JsonObject p) {
        Map<String, String> projects = st.projects.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
        String wanted = str(p, "project_id");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : projects.entrySet()) {
            if (wanted == null || wanted.equals(e.getKey())) {
                JsonObject item = new JsonObject();
                item.addProperty("project_id", e.getKey());
                item.addProperty("state", e.getValue());
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("projects", list);
        return CloudServer.ok(data);
    }

    // ---- channel groups and pinned conversations ----

    private static JsonObject setTop(State st, CloudState.Account me, JsonObject p) {
        String setTop = str(p, "set_top");
        String objectId = str(p, "object_id");
        if (objectId == null || !("ON".equals(setTop) || "OFF".equals(setTop))) {
            return CloudServer.error(4000, "IVM.10000005", "set_top and object_id are required.", null);
        }
        Map<String, String> tops = st.tops.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
        if ("ON".equals(setTop)) {
            tops.put(objectId, str(p, "object_type"));
        } else {
            tops.remove(objectId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("set_top", setTop);
        return CloudServer.ok(data);
    }

    /** The pinned channels ("deviceId/channelId") and channel groups of an account. */
    private static JsonObject tops(State st, CloudState.Account me) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> t : st.tops.computeIfAbsent(me.userId, k -> new LinkedHashMap<>()).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("object_type", t.getValue());
            if ("CHANNEL".equals(t.getValue())) {
                String[] ids = t.getKey().split("/", 2);
                o.addProperty("parent_device_id", ids[0]);
                o.addProperty("channel_id", ids.length > 1 ? ids[1] : "");
            } else {
                o.addProperty("channel_group_id", t.getKey());
            }
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("objects", list);
        return CloudServer.ok(data);
    }

    /** The alarm history the home's message store loads: one classification, a time range, paged by offset. */
    private static JsonObject history(List<JsonObject> all, JsonObject p) {
        String classification = str(p, "classification");
        String start = str(p, "start_time");
        String end = str(p, "end_time");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject a : all) {
            String time = str(a, "alarm_time").replace('T', ' ');
            if ((classification == null || classification.equals(str(a, "classification")))
                    && (start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)) {
                matched.add(a);
            }
        }
        return page(matched, "alarms", integer(p, "offset", 0), integer(p, "limit", 200));
    }

    private static JsonObject groups(State st, CloudState.Account me, JsonObject p) {
        Map<String, JsonObject> mine = st.groups.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
        String groupId = str(p, "group_id");
        JsonArray list = new JsonArray();
        for (JsonObject g : mine.values()) {
            if (groupId == null || groupId.equals(str(g, "group_id"))) {
                list.add(g);
            }
        }
        JsonObject data = new JsonObject();
        data.add("groups", list);
        data.addProperty("total", list.size());
        return CloudServer.ok(data);
    }

    // ---- helpers ----

    private static JsonObject page(List<JsonObject> all, String key, int offset, int limit) {
        JsonArray items = new JsonArray();
        Iterator<JsonObject> it = all.iterator();
        for (int i = 0; it.hasNext(); i++) {
            JsonObject item = it.next();
            if (i >= offset && items.size() < limit) {
                items.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add(key, items);
        return CloudServer.ok(data);
    }

    /** The discovery lists take offset as a page number from 1. */
    private static int pageStart(JsonObject p) {
        return Math.max(integer(p, "offset", 1) - 1, 0) * integer(p, "limit", 20);
    }

    private static String day(String time) {
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    private static List<String> csv(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String key, int def) {
        String s = str(o, key);
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
