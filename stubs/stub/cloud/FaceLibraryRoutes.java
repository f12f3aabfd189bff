// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// face-library requests. Each device holds target groups, each group holds targets (faces with a
// name, gender, work number, remark and the JPEG as Base64). CloudServer hands every request to
// route(..) first; null means "not a face-library request".
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FaceLibraryRoutes {

    private static final Pattern PATH = Pattern.compile("^/v1/([^/]+)/(target-groups|targets|targets/count|targets/batch-add|target/batch-delete)$");

    public static final class Group {
        public final long groupId;
        public final String deviceId;
        public String name;
        public String enable = "true";
        /** Target id to the target as the app sent it (a JSON object). */
        public final Map<String, JsonObject> targets = new LinkedHashMap<>();

        Group(long groupId, String deviceId, String name) {
            this.groupId = groupId;
            this.deviceId = deviceId;
            this.name = name;
        }
    }

    private static CloudState sOwner;
    private static final List<Group> GROUPS = new ArrayList<>();

    /** Forgets every group, for a fresh server state. */
    static void reset() {
        GROUPS.clear();
    }
    private static final AtomicLong IDS = new AtomicLong(100);

    private FaceLibraryRoutes() {
    }

    /** The groups of a device, for a test to look at. */
    public static synchronized List<Group> groupsOf(String deviceId) {
        List<Group> list = new ArrayList<>();
        for (Group g : GROUPS) {
            if (g.deviceId.equals(deviceId)) {
                list.add(g);
            }
        }
        return list;
    }

    /** A new group of a device, for a test to fill. */
    public static synchronized Group addGroup(CloudState s, String deviceId, String name) {
        if (s != sOwner) {
            sOwner = s;
            GROUPS.clear();
        }
        Group g = new Group(IDS.incrementAndGet(), deviceId, name);
        GROUPS.add(g);
        return g;
    }

    static synchronized JsonObject route(CloudState s, String method, String path, Map<String, String> query,
            JsonObject body, CloudState.Account me) {
        if (s != sOwner) {
            sOwner = s;
            GROUPS.clear();
        }
        Matcher m = PATH.matcher(path);
        if (!m.matches()) {
            return null;
        }
        if (me == null) {
            return CloudServer.error(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        if (!m.group(1).equals(me.userId)) {
            return CloudServer.error(21016, "IVM.10000001", "Authentication failed.");
        }
        String deviceId = param(query, body, "device_id");
        String key = method + " " + m.group(2);
        switch (key) {
            case "GET target-groups":
                return groups(deviceId);
            case "POST target-groups": {
                String name = param(query, body, "group_name");
                if (name == null || name.trim().isEmpty()) {
                    return CloudServer.error(21001, "IVM.10000005", "The group name is missing.");
                }
                if (byName(deviceId, name) != null) {
                    return CloudServer.error(20001, "IVM.20010001", "The name already exists.");
                }
                GROUPS.add(new Group(IDS.incrementAndGet(), deviceId, name));
                return CloudServer.ok(new JsonObject());
            }
            case "PUT target-groups": {
                Group g = group(deviceId, param(query, body, "group_id"));
                if (g == null) {
                    return noGroup();
                }
                String name = param(query, body, "group_name");
                Group same = name == null ? null : byName(deviceId, name);
                if (same != null && same != g) {
                    return CloudServer.error(20001, "IVM.20010001", "The name already exists.");
                }
                if (name != null) {
                    g.name = name;
                }
                String enable = param(query, body, "enable");
                if (enable != null) {
                    g.enable = enable;
                }
                return CloudServer.ok(new JsonObject());
            }
            case "DELETE target-groups": {
                Group g = group(deviceId, param(query, body, "group_id"));
                if (g == null) {
                    return noGroup();
                }
                GROUPS.remove(g);
                return CloudServer.ok(new JsonObject());
            }
            case "POST targets/batch-add":
                return addTargets(group(deviceId, param(query, body, "group_id")), body);
            case "PUT targets":
                return editTargets(group(deviceId, param(query, body, "group_id")), body);
            case "POST target/batch-delete":
                return deleteTargets(deviceId, param(query, body, "group_id"), body);
            case "GET targets/count": {
                Group g = group(deviceId, param(query, body, "group_id"));
                if (g == null) {
                    return noGroup();
                }
                JsonObject data = new JsonObject();
                data.addProperty("target_count", g.targets.size());
                return CloudServer.ok(data);
            }
            case "GET targets":
                return listTargets(deviceId, group(deviceId, param(query, body, "group_id")), query, body);
            case "POST targets":
                return findTargets(deviceId, body);
            default:
                return null;
        }
    }

    private static JsonObject groups(String deviceId) {
        JsonArray list = new JsonArray();
        for (Group g : groupsOf(deviceId)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", g.groupId);
            item.addProperty("group_id", g.groupId);
            item.addProperty("name", g.name);
            item.addProperty("enable", g.enable);
            // Groups the user made may be renamed and deleted.
            item.addProperty("is_fixed", true);
            item.addProperty("is_hidden", false);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("device_id", deviceId);
        data.add("groups", list);
        return CloudServer.ok(data);
    }

    /** Each face gets a new target id; one without an image or a name fails on its own. */
    private static JsonObject addTargets(Group g, JsonObject body) {
        if (g == null) {
            return noGroup();
        }
        JsonArray results = new JsonArray();
        for (JsonElement e : array(body, "targets")) {
            JsonObject target = e.getAsJsonObject().deepCopy();
            JsonObject item = new JsonObject();
            item.addProperty("external_target_id", str(target, "external_target_id"));
            item.addProperty("name", str(target, "name"));
            if (isEmpty(str(target, "jpegBase64")) || isEmpty(str(target, "name"))) {
                item.add("result", result("IVM.90000010", "The face image or name is missing."));
            } else {
                String targetId = String.valueOf(IDS.incrementAndGet());
                target.addProperty("target_id", targetId);
                g.targets.put(targetId, target);
                item.addProperty("target_id", targetId);
                item.add("result", result("IVM.0", "Success"));
            }
            results.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("targets", results);
        return CloudServer.ok(data);
    }

    private static JsonObject editTargets(Group g, JsonObject body) {
        if (g == null) {
            return noGroup();
        }
        JsonArray results = new JsonArray();
        for (JsonElement e : array(body, "targets")) {
            JsonObject target = e.getAsJsonObject();
            String targetId = str(target, "target_id");
            JsonObject old = targetId == null ? null : g.targets.get(targetId);
            JsonObject item = new JsonObject();
            item.addProperty("target_id", targetId);
            if (old == null) {
                item.add("result", result("IVM.20010002", "The target does not exist."));
            } else {
                for (Map.Entry<String, JsonElement> field : target.entrySet()) {
                    old.add(field.getKey(), field.getValue());
                }
                item.add("result", result("IVM.0", "Success"));
            }
            results.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("target_ids", results);
        return CloudServer.ok(data);
    }

    /** Without a group id the targets are removed from whichever group of the device holds them. */
    private static JsonObject deleteTargets(String deviceId, String groupId, JsonObject body) {
        JsonArray results = new JsonArray();
        for (JsonElement e : array(body, "target_ids")) {
            String targetId = e.getAsString();
            boolean removed = false;
            for (Group g : groupsOf(deviceId)) {
                if (groupId == null || String.valueOf(g.groupId).equals(groupId)) {
                    removed |= g.targets.remove(targetId) != null;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("target_id", targetId);
            item.add("result", removed ? result("IVM.0", "Success") : result("IVM.20010002", "The target does not exist."));
            results.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("target_ids", results);
        return CloudServer.ok(data);
    }

    private static JsonObject listTargets(String deviceId, Group g, Map<String, String> query, JsonObject body) {
        if (g == null) {
            return noGroup();
        }
        int start = toInt(param(query, body, "start"), 0);
        int count = toInt(param(query, body, "count"), g.targets.size());
        List<JsonObject> all = new ArrayList<>(g.targets.values());
        JsonArray list = new JsonArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("device_id", deviceId);
        data.add("targets", list);
        return CloudServer.ok(data);
    }

    private static JsonObject findTargets(String deviceId, JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(body, "target_ids")) {
            for (Group g : groupsOf(deviceId)) {
                JsonObject target = g.targets.get(e.getAsString());
                if (target != null) {
                    list.add(target);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("device_id", deviceId);
        data.add("targets", list);
        return CloudServer.ok(data);
    }

    private static Group group(String deviceId, String groupId) {
        for (Group g : groupsOf(deviceId)) {
            if (String.valueOf(g.groupId).equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    private static Group byName(String deviceId, String name) {
        for (Group g : groupsOf(deviceId)) {
            if (g.name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject noGroup() {
        return CloudServer.error(22003, "IVM.20010003", "The target group does not exist.");
    }

    private static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String param(Map<String, String> query, JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e != null && !e.isJsonNull()) {
            String s = e.getAsString();
            // Numbers come back from JSON as doubles ("12.0"); ids are whole numbers.
            return e.getAsJsonPrimitive().isNumber() ? String.valueOf(e.getAsLong()) : s;
        }
        return query.get(key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
