// Part of the cloud-server stand-in (see CloudServer): the device organizations, devices and
// favorite channels of each enterprise, held in memory, and the requests of the enterprise home,
// its favorites and its searches. Every enterprise has a top organization named after it, which
// "device_org_id" "0" asks for.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EnterpriseDevices {

    private static final Pattern ORG_DEVICES = Pattern.compile("^/v1/internal/eudms/enterprises/([^/]+)/orgs/([^/]+)/devices$");

    public static final class Org {
        public final String id;
        public String name;
        public String parentId;

        Org(String id, String name, String parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }

    public static final class Device {
        public final String id;
        public final String name;
        public final String type;
        public final boolean online;
        public final int channels;
        public String orgId;
        /** What the camera can do ("motionflow" for motion tracking, ...), as the organization tree reports it. */
        public final List<String> abilities = new ArrayList<>();

        Device(String id, String name, String type, boolean online, int channels, String orgId) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.online = online;
            this.channels = channels;
            this.orgId = orgId;
        }
    }

    private final Map<String, Map<String, Org>> orgs = new LinkedHashMap<>();
    private final Map<String, Map<String, Device>> devices = new LinkedHashMap<>();
    /** user id + "/" + enterprise id to the favorite channels, as "deviceId/channelId". */
    private final Map<String, Set<String>> favorites = new LinkedHashMap<>();
    private int nextOrg = 1;

    /** The enterprise's top organization, made on first use. */
    public synchronized Org rootOrg(CloudState.Enterprise e) {
        Map<String, Org> map = orgs.computeIfAbsent(e.enterpriseId, k -> new LinkedHashMap<>());
        for (Org o : map.values()) {
            if ("0".equals(o.parentId)) {
                return o;
            }
        }
        Org root = new Org("org-" + nextOrg++, e.name, "0");
        map.put(root.id, root);
        return root;
    }

    /** An organization of any enterprise by its id, for a test to look at. */
    public synchronized Org org(String id) {
        for (Map<String, Org> map : orgs.values()) {
            if (map.containsKey(id)) {
                return map.get(id);
            }
        }
        return null;
    }

    public synchronized Org addOrg(CloudState.Enterprise e, String parentId, String name) {
        Org org = new Org("org-" + nextOrg++, name, parentId);
        orgs.computeIfAbsent(e.enterpriseId, k -> new LinkedHashMap<>()).put(org.id, org);
        return org;
    }

    public synchronized Device addDevice(CloudState.Enterprise e, String orgId, String id, String name, String type,
                                         boolean online, int channels) {
        Device d = new Device(id, name, type, online, channels, orgId);
        devices.computeIfAbsent(e.enterpriseId, k -> new LinkedHashMap<>()).put(id, d);
        return d;
    }

    public synchronized void addFavorite(CloudState.Account a, CloudState.Enterprise e, String deviceId, String channelId) {
        favorites.computeIfAbsent(a.userId + "/" + e.enterpriseId, k -> new LinkedHashSet<>()).add(deviceId + "/" + channelId);
    }

    public synchronized Set<String> favoritesOf(CloudState.Account a, CloudState.Enterprise e) {
        return favorites.computeIfAbsent(a.userId + "/" + e.enterpriseId, k -> new LinkedHashSet<>());
    }

    /** The channel list of an enterprise's devices (POST /v1/{user_id}/devices/channels), one page of all. */
    synchronized JsonObject channels(CloudState s, CloudState.Account me, String enterpriseId, String deviceId, String offset) {
        CloudState.Enterprise e = s.enterprises.get(enterpriseId);
        if (e == null || !me.enterpriseRoles.containsKey(enterpriseId)) {
            return CloudServer.fail(22150, "IVM.20000150", "The enterprise does not exist or the user is not in it.");
        }
        JsonArray list = new JsonArray();
        for (Device d : devicesOf(e).values()) {
            if (deviceId != null && !deviceId.equals(d.id) || offset != null && Integer.parseInt(offset) > 0) {
                continue;
            }
            for (int i = 1; i <= d.channels; i++) {
                JsonObject c = channelJson(d, OnboardRoutes.channelId(d.channels, i));
                c.addProperty("device_channel_id", d.id + "/" + OnboardRoutes.channelId(d.channels, i));
                c.addProperty("channel_state", d.online ? "ONLINE" : "OFFLINE");
                c.addProperty("parent_device_id", d.id);
                c.addProperty("parent_device_name", d.name);
                c.addProperty("parent_device_type", d.type);
                c.addProperty("access_protocol", "HOLO");
                list.add(c);
            }
        }
        JsonObject data = new JsonObject();
        data.add("channels", list);
        data.addProperty("total", list.size());
        return CloudServer.success(data);
    }

    static boolean handles(String path) {
        return path.startsWith("/v2/eudms/devices/") || ORG_DEVICES.matcher(path).matches();
    }

    /** Answers one request of an account, or null when it is not one of these requests. */
    synchronized JsonObject route(CloudState s, CloudState.Account me, String method, String path, JsonObject body,
                                  Map<String, String> query) {
        Matcher orgDevices = ORG_DEVICES.matcher(path);
        String enterpriseId = orgDevices.matches() ? orgDevices.group(1) : str(body, query, "enterprise_id");
        CloudState.Enterprise e = enterpriseId == null ? null : s.enterprises.get(enterpriseId);
        if (e == null || !me.enterpriseRoles.containsKey(e.enterpriseId)) {
            return CloudServer.fail(22150, "IVM.20000150", "The enterprise does not exist or the user is not in it.");
        }
        rootOrg(e);
        if (orgDevices.matches()) {
            return orgDevicePage(e, "0".equals(orgDevices.group(2)) ? rootOrg(e).id : orgDevices.group(2), query);
        }
        Map<String, Org> orgMap = orgs.get(e.enterpriseId);
        switch (path) {
            case "/v2/eudms/devices/get_child_org": {
                String orgId = str(body, query, "device_org_id");
                JsonArray list = new JsonArray();
                for (Org o : orgMap.values()) {
                    boolean wanted = "0".equals(orgId) || orgId == null || orgId.isEmpty() ? "0".equals(o.parentId) : orgId.equals(o.parentId);
                    if (wanted) {
                        list.add(orgJson(e, o));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("org_list", list);
                return CloudServer.success(data);
            }
            case "/v2/eudms/devices/add_device_org": {
                // Parent "0" is the top organization, as the older device screens name it.
                String parentId = "0".equals(str(body, query, "parent_id")) ? rootOrg(e).id : str(body, query, "parent_id");
                String name = str(body, query, "device_org_name");
                if (name == null || name.trim().isEmpty() || !orgMap.containsKey(parentId)) {
                    return CloudServer.fail(22001, "IVM.20000001", "The parent organization or the name is wrong.");
                }
                Org org = addOrg(e, parentId, name.trim());
                JsonObject data = new JsonObject();
                data.addProperty("device_org_id", org.id);
                return CloudServer.success(data);
            }
            case "/v2/eudms/devices/edit_device_org": {
                Org org = orgMap.get(str(body, query, "device_org_id"));
                String name = str(body, query, "device_org_name");
                // A parent, when one is sent, must be an organization ("0" the top one), as for add_device_org.
                String parentId = str(body, query, "parent_id");
                if (org == null || name == null || name.trim().isEmpty()
                        || parentId != null && !"0".equals(parentId) && !orgMap.containsKey(parentId)) {
                    return CloudServer.fail(22001, "IVM.20000001", "The organization, its parent or the name is wrong.");
                }
                org.name = name.trim();
                return CloudServer.success(new JsonObject());
            }
            case "/v2/eudms/devices/delete_device_org": {
                Org org = orgMap.get(str(body, query, "device_org_id"));
                if (org == null || "0".equals(org.parentId)) {
                    return CloudServer.fail(22001, "IVM.20000001", "The organization cannot be deleted.");
                }
                if (cameraCount(e, org.id, false) > 0 || hasChildren(orgMap, org.id)) {
                    return CloudServer.fail(22012, "IVM.20000012", "The organization still holds devices or organizations.");
                }
                orgMap.remove(org.id);
                return CloudServer.success(new JsonObject());
            }
            case "/v2/eudms/devices/move_devices": {
                String target = str(body, query, "new_device_org_id");
                if (!orgMap.containsKey(target)) {
                    return CloudServer.fail(22001, "IVM.20000001", "The organization does not exist.");
                }
                JsonElement ids = body.get("device_ids");
                if (ids != null && ids.isJsonArray()) {
                    for (JsonElement id : ids.getAsJsonArray()) {
                        Device d = devicesOf(e).get(id.getAsString());
                        if (d != null) {
                            d.orgId = target;
                        }
                    }
                }
                return CloudServer.success(new JsonObject());
            }
            case "/v2/eudms/devices/get_favorite_list": {
                JsonArray channels = new JsonArray();
                for (String key : favoritesOf(me, e)) {
                    String[] parts = key.split("/", 2);
                    Device d = devicesOf(e).get(parts[0]);
                    if (d != null) {
                        channels.add(channelJson(d, parts[1]));
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", channels.size());
                data.add("channels", channels);
                return CloudServer.success(data);
            }
            case "/v2/eudms/devices/batch_del_favorite": {
                Set<String> mine = favoritesOf(me, e);
                JsonArray results = new JsonArray();
                int failed = 0;
                JsonElement list = body.get("channels");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement item : list.getAsJsonArray()) {
                        JsonObject ch = item.getAsJsonObject();
                        String deviceId = ch.get("device_id").getAsString();
                        String channelId = ch.get("channel_id").getAsString();
                        boolean removed = mine.remove(deviceId + "/" + channelId);
                        failed += removed ? 0 : 1;
                        JsonObject result = new JsonObject();
                        result.addProperty("code", removed ? "IVM.0" : "IVM.20000404");
                        result.addProperty("message", removed ? "Success" : "Not a favorite.");
                        JsonObject r = new JsonObject();
                        r.addProperty("device_id", deviceId);
                        r.addProperty("channel_id", channelId);
                        r.add("result", result);
                        results.add(r);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("failed_num", failed);
                data.add("channels", results);
                return CloudServer.success(data);
            }
            case "/v2/eudms/devices/search_devices": {
                String q = lower(str(body, query, "query_name"));
                JsonArray list = new JsonArray();
                int online = 0;
                for (Device d : devicesOf(e).values()) {
                    if (q.isEmpty() || lower(d.name).contains(q) || lower(d.id).contains(q)) {
                        list.add(deviceJson(d));
                        online += d.online ? 1 : 0;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("device_total", list.size());
                data.addProperty("online_total", online);
                // One page holds every match: its size is the page's total.
                data.addProperty("total", String.valueOf(list.size()));
                data.add("devices", list);
                return CloudServer.success(data);
            }
            case "/v2/eudms/devices/search_org_tree": {
                String q = lower(str(body, query, "query_name"));
                JsonArray list = new JsonArray();
                for (Org o : orgMap.values()) {
                    if (!q.isEmpty() && lower(o.name).contains(q)) {
                        JsonObject tree = orgJson(e, o);
                        JsonArray devs = new JsonArray();
                        for (Device d : devicesOf(e).values()) {
                            if (o.id.equals(d.orgId)) {
                                devs.add(deviceJson(d));
                            }
                        }
                        tree.add("devices", devs);
                        tree.add("children", new JsonArray());
                        list.add(tree);
                    }
                }
                return CloudServer.success(list);
            }
            default:
                return null;
        }
    }

    private JsonObject orgDevicePage(CloudState.Enterprise e, String orgId, Map<String, String> query) {
        int limit = parse(query.get("limit"), 100);
        int offset = parse(query.get("offset"), 0);
        List<Device> inOrg = new ArrayList<>();
        int online = 0;
        for (Device d : devicesOf(e).values()) {
            if (orgId.equals(d.orgId)) {
                inOrg.add(d);
                online += d.online ? 1 : 0;
            }
        }
        JsonArray page = new JsonArray();
        // offset counts pages of limit devices.
        for (int i = offset * limit; i < Math.min(inOrg.size(), (offset + 1) * limit); i++) {
            page.add(deviceJson(inOrg.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("device_total", inOrg.size());
        data.addProperty("online_total", online);
        data.add("devices", page);
        return CloudServer.success(data);
    }

    private Map<String, Device> devicesOf(CloudState.Enterprise e) {
        return devices.computeIfAbsent(e.enterpriseId, k -> new LinkedHashMap<>());
    }

    private static boolean hasChildren(Map<String, Org> orgMap, String orgId) {
        for (Org o : orgMap.values()) {
            if (orgId.equals(o.parentId)) {
                return true;
            }
        }
        return false;
    }

    /** Devices of the org and, unless direct only, of every org below it. */
    private int cameraCount(CloudState.Enterprise e, String orgId, boolean onlineOnly) {
        Map<String, Org> orgMap = orgs.get(e.enterpriseId);
        int count = 0;
        for (Device d : devicesOf(e).values()) {
            if ((!onlineOnly || d.online) && isUnder(orgMap, d.orgId, orgId)) {
                count++;
            }
        }
        return count;
    }

    private static boolean isUnder(Map<String, Org> orgMap, String orgId, String ancestorId) {
        for (String id = orgId; id != null; ) {
            if (id.equals(ancestorId)) {
                return true;
            }
            Org o = orgMap.get(id);
            id = o == null ? null : o.parentId;
        }
        return false;
    }

    /** How many devices the enterprise has: all (online null), or those online or offline. */
    synchronized int deviceCount(CloudState.Enterprise e, Boolean online) {
        int n = 0;
        for (Device d : devicesOf(e).values()) {
            if (online == null || d.online == online) {
                n++;
            }
        }
        return n;
    }

    /** A device organization of the enterprise as the lists carry it, or null when there is none. */
    synchronized JsonObject orgJson(CloudState.Enterprise e, String orgId) {
        Org o = orgs.getOrDefault(e.enterpriseId, new LinkedHashMap<>()).get(orgId);
        return o == null ? null : orgJson(e, o);
    }

    private JsonObject orgJson(CloudState.Enterprise e, Org o) {
        Map<String, Org> orgMap = orgs.get(e.enterpriseId);
        int level = 0;
        for (Org p = orgMap.get(o.parentId); p != null; p = orgMap.get(p.parentId)) {
            level++;
        }
        JsonObject j = new JsonObject();
        j.addProperty("device_org_id", o.id);
        j.addProperty("device_org_name", o.name);
        j.addProperty("device_org_parent_id", o.parentId);
        j.addProperty("device_org_level", level + 1);
        j.addProperty("is_leaf", hasChildren(orgMap, o.id) ? 0 : 1);
        j.addProperty("camera_count", cameraCount(e, o.id, false));
        j.addProperty("camera_online_count", cameraCount(e, o.id, true));
        return j;
    }

    private static JsonObject deviceJson(Device d) {
        JsonObject j = new JsonObject();
        j.addProperty("device_id", d.id);
        j.addProperty("device_name", d.name);
        j.addProperty("device_type", d.type);
        j.addProperty("device_state", d.online ? "ONLINE" : "OFFLINE");
        j.addProperty("access_protocol", "HOLO");
        j.addProperty("channel_total", String.valueOf(d.channels));
        j.addProperty("device_org_id", d.orgId);
        return j;
    }

    private static JsonObject channelJson(Device d, String channelId) {
        JsonObject j = new JsonObject();
        j.addProperty("device_id", d.id);
        j.addProperty("device_name", d.name);
        j.addProperty("device_type", d.type);
        j.addProperty("channel_id", channelId);
        j.addProperty("channel_name", d.name + "-" + channelId);
        j.addProperty("channel_status", d.online ? 1 : 0);
        j.addProperty("connect_type", 1);
        return j;
    }

    private static String str(JsonObject body, Map<String, String> query, String key) {
        JsonElement v = body.get(key);
        if (v != null && !v.isJsonNull() && v.isJsonPrimitive()) {
            return v.getAsString();
        }
        return query.get(key);
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /** A device of any enterprise by its id, or null. */
    public synchronized Device device(String deviceId) {
        for (Map<String, Device> map : devices.values()) {
            Device d = map.get(deviceId);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** The organizations of an enterprise by id, its top organization made on first use. */
    public synchronized Map<String, Org> orgsOf(CloudState.Enterprise e) {
        rootOrg(e);
        return orgs.get(e.enterpriseId);
    }
}
