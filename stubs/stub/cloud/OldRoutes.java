// Part of the cloud-service stand-in (see CloudServer): the requests of the older version's client
// (com.huawei.net AppImpl: POST of a JSON body, "Authorization: Bearer <token>", answers
// {"code": 1000, "msg": ..., "data": ...}). Accounts, sessions and enterprises are CloudState's;
// device organizations are EnterpriseDevices' and invitations OrgRoutes' (both versions use the
// same requests for them), an account's personal device groups OnboardRoutes' and shares
// ShareRoutes'; the devices and channels added through the older screens and their favorites are
// kept here per CloudState, so what one older screen saves the next one lists.
package stub.cloud;

import static stub.cloud.CloudServer.error;
import static stub.cloud.CloudServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class OldRoutes {

    /** A device of the older device tree with its channels (channel ids "0", "1", ...). */
    static final class Device {
        final String id;
        String name;
        final String type;
        final String connectType;
        String orgId;
        /** The account the device signs in to the platform with (GB28181). */
        String username;
        String password;
        final List<String> channelNames = new ArrayList<>();
        /** user id to the permission digits the device's manager gave that user (live, playback, ...). */
        final Map<String, String> roles = new LinkedHashMap<>();
        /** The channels (by index) whose on-screen texts, name and time, are switched off. */
        final Set<Integer> osdOff = new LinkedHashSet<>();

        Device(String id, String name, String type, String connectType, String orgId, int channels) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.connectType = connectType;
            this.orgId = orgId;
            for (int i = 0; i < channels; i++) {
                channelNames.add(channels == 1 ? name : name + "-" + (i + 1));
            }
        }
    }

    static final class OldState {
        final Map<String, Map<String, Device>> devices = new LinkedHashMap<>();
        /** user id + "/" + enterprise id to favorite channels as "deviceId/channelId". */
        final Map<String, Set<String>> favorites = new LinkedHashMap<>();
        /** enterprise id to its alarms, newest last (alarm_uuid, alarm_classification, device ..., read_status). */
        final Map<String, List<JsonObject>> alarms = new LinkedHashMap<>();
        /** enterprise/device/channel to the stream its recordings use. */
        final Map<String, String> streams = new LinkedHashMap<>();
        /** enterprise/device/channel to how long the cloud keeps its recordings, and to its recording plan. */
        final Map<String, JsonArray> keepTimes = new LinkedHashMap<>();
        final Map<String, JsonObject> plans = new LinkedHashMap<>();
        /** owner's user id to its account groups (group_id, group_name, group_type 0 for the default one). */
        final Map<String, Map<String, JsonObject>> groups = new LinkedHashMap<>();
        /** owner's user id to the accounts it added (user_id, account, nickname, group_id, password). */
        final Map<String, Map<String, JsonObject>> users = new LinkedHashMap<>();
        /** The devices the program's requests added (EnterpriseDevices) that this table took in. */
        final Set<String> adopted = new LinkedHashSet<>();
        int nextId = 1;
    }

    /** The older device video settings: one channel's record stream, keep time and plan, and those set for many. */
    private static final java.util.regex.Pattern CHANNEL_CONFIG = java.util.regex.Pattern.compile(
            "^/v1/internal/eudms/([^/]+)/devices/([^/]+)/channels/([^/]+)/(record-config|time-policy|record-plan)$");
    private static final java.util.regex.Pattern CONFIGS = java.util.regex.Pattern.compile(
            "^/v1/internal/eudms/([^/]+)/devices/channels/(record-config|time-policy|record-plan)$");

    /** The requests answered here; any other goes on to the other routes (OrganizationRoutes answers the
     * older screens' query_whole_path and get_app_enterprise_info, MineRoutes their app version, push
     * switches and download address, OrgRoutes their members, invitations and assignments). */
    private static final Set<String> PATHS = new LinkedHashSet<>(Arrays.asList(
            "/v2/eums/verification_code", "/v2/eums/login", "/v2/eums/register", "/v2/eums/forget_pwd",
            "/v2/eums/renewal_token", "/v2/eums/logout", "/v2/eums/get_own_user", "/v2/eums/modify_own_nickname",
            "/v2/eums/modify_pwd", "/v2/eums/get_enterprise_invite_list", "/v2/eums/get_enterprise_list_app",
            "/v1/uac/msg/get_unread_total", "/v2/feedback/upload", "/v2/eums/get_invite_enterprise_info",
            "/v2/eudms/devices/get_org_by_parent_id",
            "/v2/eudms/devices/add_gb28181_device", "/v2/eudms/devices/get_gb28181_device_detail",
            "/v2/eudms/devices/get_holo_device_detail",
            "/v2/eudms/devices/get_gb28181_nvr_channel", "/v2/eudms/devices/get_holo_nvr_channel",
            "/v2/eudms/devices/release_associate",
            "/v2/eudms/devices/edit_device", "/v2/eudms/devices/edit_gb28181_device_app",
            "/v2/eudms/devices/modify_gb28181_channel_name", "/v2/eudms/devices/edit_device_role",
            "/v2/eudms/devices/delete_device", "/v2/eudms/devices/query_device_and_org",
            "/v2/eudms/devices/move_devices",
            "/v2/eudms/devices/add_favorite", "/v2/eudms/devices/del_favorite",
            "/v2/eudms/devices/get_favorite_status", "/v2/eudms/devices/get_favorite_list",
            "/v1/ums/add_user", "/v1/ums/get_user_groups", "/v1/ums/get_group_users", "/v1/ums/del_group",
            "/v1/ums/del_user", "/v1/ums/modify_user", "/v1/ums/reset_user_password", "/v1/ums/move_user_group",
            "/v1/ums/get_target_user", "/v1/ums/modify_group", "/v1/udms/share/verify_user_can_share",
            "/v1/udms/get_group_and_device_tree"));

    private static final Map<CloudState, OldState> STATES = new WeakHashMap<>();

    private OldRoutes() {
    }

    static synchronized OldState old(CloudState s) {
        OldState o = STATES.get(s);
        if (o == null) {
            o = new OldState();
            STATES.put(s, o);
        }
        return o;
    }

    /** An enterprise invites an account (as OrgRoutes keeps it); the older login then offers to join it. */
    public static void invite(CloudState s, CloudState.Account a, CloudState.Enterprise e) {
        synchronized (s) {
            s.join(a, e, 0);
            OrgRoutes.org(s, e.enterpriseId).memberStatus.put(a.userId, 0);
        }
    }

    /** 1 once the account joined the enterprise, 0 while its invitation is open. */
    private static int status(CloudState s, CloudState.Account a, String enterpriseId) {
        return OrgRoutes.org(s, enterpriseId).memberStatus.getOrDefault(a.userId, 1);
    }

    /** A device the older device tree lists under the enterprise's organization orgId ("0" is the top). */
    public static String addDevice(CloudState s, CloudState.Enterprise e, String orgId, String deviceId, String name,
                                   String type, int channels) {
        synchronized (s) {
            old(s).devices.computeIfAbsent(e.enterpriseId, k -> new LinkedHashMap<>())
                    .put(deviceId, new Device(deviceId, name, type, "HOLO", orgId, channels));
            return deviceId;
        }
    }

    /** A GB28181 device (IPC or NVR) the older device tree lists under orgId. */
    public static String addGb28181Device(CloudState s, CloudState.Enterprise e, String orgId, String deviceId, String name,
                                          String type, int channels) {
        synchronized (s) {
            old(s).devices.computeIfAbsent(e.enterpriseId, k -> new LinkedHashMap<>())
                    .put(deviceId, new Device(deviceId, name, type, "GB28181", orgId, channels));
            return deviceId;
        }
    }

    /** The names of the device's channels as the server keeps them. */
    public static List<String> channelNames(CloudState s, CloudState.Enterprise e, String deviceId) {
        synchronized (s) {
            Device d = old(s).devices.getOrDefault(e.enterpriseId, new LinkedHashMap<>()).get(deviceId);
            return d == null ? new ArrayList<>() : new ArrayList<>(d.channelNames);
        }
    }

    /** The device's name as the server keeps it, or null. */
    public static String deviceName(CloudState s, CloudState.Enterprise e, String deviceId) {
        synchronized (s) {
            Device d = old(s).devices.getOrDefault(e.enterpriseId, new LinkedHashMap<>()).get(deviceId);
            return d == null ? null : d.name;
        }
    }

    /** The platform account a device of the enterprise signs in with, for a test to look at. */
    public static String usernameOf(CloudState s, CloudState.Enterprise e, String deviceId) {
        synchronized (s) {
            Device d = old(s).devices.getOrDefault(e.enterpriseId, new LinkedHashMap<>()).get(deviceId);
            return d == null ? null : d.username;
        }
    }

    /** The ids of the devices the enterprise holds in the older device tree. */
    public static Set<String> deviceIds(CloudState s, CloudState.Enterprise e) {
        synchronized (s) {
            return new LinkedHashSet<>(old(s).devices.getOrDefault(e.enterpriseId, new LinkedHashMap<>()).keySet());
        }
    }

    /** The account's favorite channels in the enterprise, as "deviceId/channelId". */
    public static Set<String> favorites(CloudState s, CloudState.Account a, CloudState.Enterprise e) {
        synchronized (s) {
            return new LinkedHashSet<>(old(s).favorites.getOrDefault(a.userId + "/" + e.enterpriseId, new LinkedHashSet<>()));
        }
    }

    /** A device of the enterprise raised an alarm of the classification (INTELLIGENT, FACE, DEVICE). */
    public static String alarm(CloudState s, CloudState.Enterprise e, String deviceId, String deviceName,
                               String classification, String type) {
        synchronized (s) {
            OldState o = old(s);
            JsonObject a = new JsonObject();
            String id = String.valueOf(o.nextId++);
            a.addProperty("id", id);
            a.addProperty("alarm_uuid", "alarm-" + id);
            a.addProperty("alarm_classification", classification);
            a.addProperty("alarm_type", type);
            a.addProperty("alarm_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT)
                    .format(new java.util.Date()));
            a.addProperty("device_id", deviceId);
            a.addProperty("device_name", deviceName);
            a.addProperty("device_type", "IPC");
            a.addProperty("channel_id", "0");
            a.addProperty("channel_name", deviceName);
            a.addProperty("read_status", 0);
            o.alarms.computeIfAbsent(e.enterpriseId, k -> new ArrayList<>()).add(a);
            return "alarm-" + id;
        }
    }

    /** The device's manager gives the user these permission digits (live, playback, ...). */
    public static void giveRole(CloudState s, CloudState.Enterprise e, String deviceId, CloudState.Account a, String role) {
        synchronized (s) {
            old(s).devices.get(e.enterpriseId).get(deviceId).roles.put(a.userId, role);
        }
    }

    /** The permission digits the device's manager gave the user, or null. */
    public static String role(CloudState s, CloudState.Enterprise e, String deviceId, String userId) {
        synchronized (s) {
            Device d = old(s).devices.getOrDefault(e.enterpriseId, new LinkedHashMap<>()).get(deviceId);
            return d == null ? null : d.roles.get(userId);
        }
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * The answer to an older-client request, or null when the path is not one of them.
     */
    static JsonObject route(CloudState s, CloudServer.Request r) {
        if ("GET".equals(r.method) && "/v1/uac/alarms/history".equals(r.path)) {
            return alarmHistory(s, r);
        }
        if ("GET".equals(r.method) && "/v1/uac/alarms/info".equals(r.path)) {
            return alarmInfo(s, r);
        }
        java.util.regex.Matcher one = CHANNEL_CONFIG.matcher(r.path);
        java.util.regex.Matcher many = CONFIGS.matcher(r.path);
        // A POST of plans deletes them.
        if (("GET".equals(r.method) && one.matches()) || ("PUT".equals(r.method) || "POST".equals(r.method)
                && r.path.endsWith("record-plan")) && many.matches()) {
            return videoSettings(s, r, one.matches() ? one : many);
        }
        if ("POST".equals(r.method) && r.path.startsWith("/v2/eudms/send_cmd/")
                && String.valueOf(str(r.body, "method")).matches("dev_(get|set)_info|osd_(get|set)_param|dev_reboot")) {
            JsonObject answer = deviceCommand(s, r);
            if (answer != null) {
                return answer;
            }
        }
        if ("POST".equals(r.method) && "/v1/udms/get_nvr_channel".equals(r.path) && r.header("Client-Type") == null) {
            return nvrChannels(s, r);
        }
        if ("POST".equals(r.method) && "/v2/eudms/devices/get_holo_livestream".equals(r.path)) {
            return liveStreams(s, r);
        }
        JsonObject assigned = assignments(s, r);
        if (assigned == null) {
            assigned = shares(s, r);
        }
        if (assigned != null) {
            return assigned;
        }
        if (!"POST".equals(r.method) || !PATHS.contains(r.path)) {
            return null;
        }
        JsonObject b = r.body;
        synchronized (s) {
            switch (r.path) {
                case "/v2/eums/verification_code":
                    return verificationCode(s, b);
                case "/v2/eums/login":
                    return login(s, b);
                case "/v2/eums/register":
                    return register(s, b);
                case "/v2/eums/forget_pwd":
                    return forgetPassword(s, b);
                case "/v2/eums/renewal_token":
                    return renewal(s, b);
                default:
                    break;
            }
            CloudState.Account me = s.accountOfToken(r.token());
            // get_favorite_list is the program's request too: its refusals stay EnterpriseDevices'.
            boolean shared = r.path.endsWith("/get_favorite_list");
            if (me == null) {
                return shared ? null : error(21016, "The token is invalid or has expired.");
            }
            OldState o = old(s);
            switch (r.path) {
                case "/v2/eums/logout":
                    s.closeSession(r.token());
                    return ok(null);
                case "/v2/eums/get_own_user":
                    return ownUser(s, me, b);
                case "/v2/eums/modify_own_nickname":
                    me.nickname = str(b, "nickname");
                    return ok(null);
                case "/v2/eums/modify_pwd":
                    if (!me.password.equals(str(b, "password"))) {
                        return error(21013, "The password is wrong.");
                    }
                    me.password = str(b, "new_password");
                    return ok(null);
                case "/v2/eums/get_enterprise_invite_list":
                    return inviteList(s, me);
                case "/v2/eums/get_enterprise_list_app":
                    return enterpriseList(s, me);
                case "/v1/uac/msg/get_unread_total":
                    return unreadTotal();
                case "/v2/feedback/upload":
                    return feedback(s, me, b);
                case "/v2/eums/get_invite_enterprise_info":
                    return enterpriseInfo(s, str(b, "enterprise_id"));
                default:
                    break;
            }
            if (r.path.equals("/v1/udms/share/verify_user_can_share")) {
                return ShareRoutes.route(s, r.method, r.path, r.query, r.body, me); // one answer for both clients
            }
            if (r.path.equals("/v1/udms/get_group_and_device_tree")) {
                return ok(OnboardRoutes.groupAndDeviceTree(s, me));
            }
            if (r.path.startsWith("/v1/ums/")) {
                return accounts(o, me, r.path, b);
            }
            if (r.path.equals("/v2/eudms/devices/get_org_by_parent_id") && "-1".equals(str(b, "enterprise_id"))) {
                return ok(OnboardRoutes.personalOrgTree(s, me, str(b, "device_org_id"))); // a personal account's own space
            }
            CloudState.Enterprise e = s.enterprises.get(str(b, "enterprise_id"));
            if (e == null || !me.enterpriseRoles.containsKey(e.enterpriseId)) {
                return shared ? null : error(21033, "The user is not in this enterprise.");
            }
            return deviceRoutes(s, o, me, e, r.path, b);
        }
    }

    /**
     * A recorder's channels as the older client lists them when its row is tapped (get_nvr_channel):
     * from the enterprise's table when the header names one the account is in, else the account's
     * own bound recorder (OnboardRoutes), channels numbered from 1 less the deleted ones.
     */
    private static JsonObject nvrChannels(CloudState s, CloudServer.Request r) {
        synchronized (s) {
            CloudState.Account me = s.accountOfToken(r.token());
            if (me == null) {
                return error(21016, "The token is invalid or has expired.");
            }
            String id = str(r.body, "device_id");
            CloudState.Enterprise e = s.enterprises.get(String.valueOf(r.header("enterprise_id")));
            Device d = e == null || !me.enterpriseRoles.containsKey(e.enterpriseId) ? null
                    : old(s).devices.getOrDefault(e.enterpriseId, new LinkedHashMap<>()).get(id);
            OnboardRoutes.Bound b = OnboardRoutes.bound(id);
            JsonArray channels = d != null ? deviceJson(d).getAsJsonArray("channels") : new JsonArray();
            channels.forEach(c -> c.getAsJsonObject().addProperty("channel_state", 1));
            if (d == null && (b == null || !OnboardRoutes.visible(me, b))) {
                return error(21043, "The device does not exist.");
            }
            for (int i = 1; d == null && i <= b.made.channels; i++) {
                if (!b.deleted.contains(OnboardRoutes.channelId(b.made.channels, i))) {
                    JsonObject c = new JsonObject();
                    c.addProperty("device_id", id);
                    c.addProperty("channel_id", OnboardRoutes.channelId(b.made.channels, i));
                    c.addProperty("channel_name", b.made.channels == 1 ? b.name : b.name + " " + i);
                    c.addProperty("channel_state", 1);
                    c.addProperty("device_type", b.made.type);
                    channels.add(c);
                }
            }
            JsonObject list = new JsonObject();
            list.addProperty("device_id", id);
            list.add("nvr_channels", channels);
            return ok(list);
        }
    }

    /**
     * The live streams of the asked devices (device_id_list) of the enterprises the account is in: for
     * each, a token and one stream address on this machine per channel, in channel order, which the
     * older player stand-in opens (LiveRoutes hands them out alike).
     */
    private static JsonObject liveStreams(CloudState s, CloudServer.Request r) {
        synchronized (s) {
            CloudState.Account me = s.accountOfToken(r.token());
            if (me == null) {
                return error(21016, "The token is invalid or has expired.");
            }
            Map<String, Device> devices = new LinkedHashMap<>();
            for (String enterpriseId : me.enterpriseRoles.keySet()) {
                devices.putAll(old(s).devices.getOrDefault(enterpriseId, new LinkedHashMap<>()));
            }
            JsonArray list = new JsonArray();
            JsonElement asked = r.body.get("device_id_list");
            for (JsonElement id : asked != null && asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray()) {
                Device d = devices.get(id.getAsString());
                if (d == null) {
                    return error(21043, "The device does not exist.");
                }
                JsonArray mts = new JsonArray();
                for (int i = 0; i < d.channelNames.size(); i++) {
                    JsonObject c = new JsonObject();
                    c.addProperty("device_id", d.id);
                    c.addProperty("channel_id", String.valueOf(i));
                    c.addProperty("stream_type", "PRIMARY_STREAM");
                    mts.add(LiveRoutes.streamAddress(c));
                }
                JsonObject device = new JsonObject();
                device.addProperty("device_id", d.id);
                device.addProperty("token", java.util.UUID.randomUUID().toString());
                device.add("mts_list", mts);
                list.add(device);
            }
            JsonObject data = new JsonObject();
            data.add("devices", list);
            return ok(data);
        }
    }

    /**
     * The cameras an account gives an account it added: its personal device groups as the older client
     * asks for them (get_group without the program's Client-Type header, and each group's devices), and
     * the added account's details and devices. Null for any other request.
     */
    private static JsonObject assignments(CloudState s, CloudServer.Request r) {
        boolean groups = r.path.matches("/v1/udms/get_(group|devices)") && r.header("Client-Type") == null;
        if (!"POST".equals(r.method) || !groups && !r.path.matches("/v2/eums/get_user|/v1/udms/(add|get)_user_devices?")) {
            return null;
        }
        synchronized (s) {
            CloudState.Account me = s.accountOfToken(r.token());
            if (me == null) {
                return groups || r.path.endsWith("get_user") ? null : error(21016, "The token is invalid or has expired.");
            }
            JsonObject user = old(s).users.getOrDefault(me.userId, new LinkedHashMap<>()).get(str(r.body, "user_id"));
            if (!groups && user == null) {
                // Another enterprise member's details are OrgRoutes'.
                return r.path.endsWith("get_user") ? null : error(21041, "The account does not exist.");
            }
            if (groups) {
                JsonArray tree = OnboardRoutes.groupAndDeviceTree(s, me);
                for (JsonElement g : tree) {
                    if (r.path.endsWith("get_group")) {
                        g.getAsJsonObject().remove("device_list");
                    } else if (str(g.getAsJsonObject(), "group_id").equals(str(r.body, "group_id"))) {
                        return ok(g);
                    }
                }
                return r.path.endsWith("get_group") ? ok(tree) : error(21040, "The group does not exist.");
            }
            if (r.path.endsWith("add_user_devices")) {
                user.add("devices", r.body.getAsJsonArray("devices"));
                return ok(null);
            }
            JsonArray devices = user.has("devices") ? user.getAsJsonArray("devices") : new JsonArray();
            if (r.path.endsWith("get_user_device")) {
                return ok(devices);
            }
            JsonObject info = user.deepCopy();
            info.remove("password");
            info.remove("devices");
            info.addProperty("device_number", devices.size());
            return ok(info);
        }
    }

    /**
     * The older share screens: the share limit, the account's device tree with what it shares (and what
     * the share share_id holds), a new share of devices (a whole device is channel "0") and the devices
     * of a share, and a share's channels replaced by the set sent (modify_share). The shares are
     * ShareRoutes'. Null for any other request.
     */
    private static JsonObject shares(CloudState s, CloudServer.Request r) {
        if (!"POST".equals(r.method)
                || !r.path.matches("/v1/udms/(get_limit|share/(get_share_tree|(add|modify)_share|get_single_share_detail))")) {
            return null;
        }
        CloudState.Account me = s.accountOfToken(r.token());
        if (me == null) {
            return error(21016, "The token is invalid or has expired.");
        }
        JsonObject limit = new JsonObject();
        limit.addProperty("shareDeviceLimit", ShareRoutes.SHARE_LIMIT);
        JsonArray tree = r.path.endsWith("get_share_tree") ? OnboardRoutes.groupAndDeviceTree(s, me) : new JsonArray();
        JsonArray list = new JsonArray();
        JsonObject add = new JsonObject();
        ShareRoutes.Share edited = null;
        synchronized (ShareRoutes.class) {
            List<ShareRoutes.Share> mine = ShareRoutes.sharesOf(me);
            ShareRoutes.Share share = mine.stream().filter(one -> one.shareId.equals(str(r.body, "share_id")))
                    .findFirst().orElse(null);
            switch (r.path) {
                case "/v1/udms/get_limit":
                    return ok(limit);
                case "/v1/udms/share/get_share_tree":
                    for (JsonElement g : tree) {
                        for (JsonElement d : g.getAsJsonObject().getAsJsonArray("device_list")) {
                            JsonObject device = d.getAsJsonObject();
                            int deviceTimes = 0;
                            boolean deviceHeld = false;
                            for (JsonElement c : device.getAsJsonArray("channel_list")) {
                                String id = str(device, "device_id") + "/" + str(c.getAsJsonObject(), "channel_id");
                                int times = 0;
                                for (ShareRoutes.Share one : mine) {
                                    times += one.details.stream().anyMatch(x -> id.equals(x.deviceId + "/" + x.channelId)) ? 1 : 0;
                                }
                                boolean held = share != null && share.details.stream().anyMatch(x -> id.equals(x.deviceId + "/" + x.channelId));
                                c.getAsJsonObject().addProperty("is_share", held ? 1 : 0);
                                c.getAsJsonObject().addProperty("shared_times", times);
                                deviceTimes = Math.max(deviceTimes, times);
                                deviceHeld |= held;
                            }
                            device.addProperty("is_shared", deviceHeld ? 1 : 0);
                            device.addProperty("shared_times", deviceTimes);
                        }
                    }
                    return ok(tree);
                case "/v1/udms/share/get_single_share_detail": {
                    if (share == null) {
                        return error(22000, "The share does not exist.");
                    }
                    Map<String, JsonObject> devices = new LinkedHashMap<>();
                    for (ShareRoutes.Detail x : share.details) {
                        OnboardRoutes.Bound b = OnboardRoutes.bound(x.deviceId);
                        JsonObject device = devices.computeIfAbsent(x.deviceId, id -> new JsonObject());
                        device.addProperty("device_id", x.deviceId);
                        device.addProperty("device_name", b == null ? x.deviceId : b.name);
                        device.addProperty("device_type", b == null ? "IPC" : b.made.type);
                        JsonObject channel = new JsonObject();
                        channel.addProperty("channel_id", String.valueOf(x.channelId));
                        channel.addProperty("channel_name", (b == null ? x.deviceId : b.name) + "-" + x.channelId);
                        if (!device.has("channels")) {
                            device.add("channels", new JsonArray());
                        }
                        device.getAsJsonArray("channels").add(channel);
                    }
                    devices.values().forEach(list::add);
                    return ok(list);
                }
                case "/v1/udms/share/modify_share":
                    if (share == null) {
                        return error(22000, "The share does not exist.");
                    }
                    edited = share;
                    break;
                default:
                    break;
            }
        }
        // add_share: the receiver by its account name; modify_share: the share's receiver, whose channels
        // not sent are dropped. A whole device is each of its channels.
        CloudState.Account to = edited != null ? edited.receiver : s.account(str(r.body, "receiver"));
        Set<String> kept = new LinkedHashSet<>();
        JsonArray receivers = new JsonArray();
        receivers.add(to == null ? "" : to.userId);
        add.add("receivers", receivers);
        for (JsonElement e : r.body.getAsJsonArray("device_channels")) {
            JsonObject c = e.getAsJsonObject();
            OnboardRoutes.Bound b = OnboardRoutes.bound(str(c, "device_id"));
            boolean whole = "0".equals(str(c, "channel_id"));
            int first = whole ? 1 : parse(str(c, "channel_id"));
            for (int i = first; i <= (whole && b != null ? b.made.channels : first); i++) {
                String id = whole && b != null ? OnboardRoutes.channelId(b.made.channels, i) : String.valueOf(i);
                JsonObject one = new JsonObject();
                one.addProperty("device_id", str(c, "device_id"));
                one.addProperty("channel_id", id);
                list.add(one);
                kept.add(str(c, "device_id") + "/" + id);
            }
        }
        if (edited != null) {
            synchronized (ShareRoutes.class) {
                edited.details.removeIf(x -> !kept.contains(x.deviceId + "/" + x.channelId));
            }
        }
        add.add("device_channels", list);
        JsonObject done = ShareRoutes.route(s, "POST", "/v1/" + me.userId + "/shares/batch-add", new LinkedHashMap<>(), add, me);
        int code = done.get("code").getAsInt();
        return code == 1000 ? ok(new JsonArray()) : error(code, str(done, "error_msg"));
    }

    /** The id of the share the sender made to the receiver (null: none), for a test to open it by. */
    public static String shareId(CloudState.Account sender, CloudState.Account receiver) {
        synchronized (ShareRoutes.class) {
            return ShareRoutes.sharesOf(sender).stream().filter(one -> one.receiver == receiver)
                    .map(one -> one.shareId).findFirst().orElse(null);
        }
    }

    /** The accounts an account added (the older accounts screens), listed by group. */
    public static List<JsonObject> addedAccounts(CloudState s, CloudState.Account owner) {
        synchronized (s) {
            return new ArrayList<>(old(s).users.getOrDefault(owner.userId, new LinkedHashMap<>()).values());
        }
    }

    /** An account the owner added on the older accounts screens, in its default group. */
    public static void addSubAccount(CloudState s, CloudState.Account owner, String account, String nickname) {
        synchronized (s) {
            JsonObject b = new JsonObject();
            b.addProperty("account", account);
            b.addProperty("nickname", nickname);
            b.addProperty("password", "Sub12345!");
            accounts(old(s), owner, "/v1/ums/add_user", b);
        }
    }

    private static JsonObject accounts(OldState o, CloudState.Account me, String path, JsonObject b) {
        Map<String, JsonObject> groups = o.groups.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
        Map<String, JsonObject> users = o.users.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
        if (groups.isEmpty()) {
            JsonObject g = new JsonObject();
            g.addProperty("group_id", "group-" + o.nextId++);
            g.addProperty("group_name", "Default group");
            g.addProperty("group_type", 0);
            groups.put(g.get("group_id").getAsString(), g);
        }
        String defaultGroup = groups.keySet().iterator().next();
        String groupId = str(b, "group_id");
        JsonObject user = users.get(str(b, "user_id"));
        switch (path) {
            case "/v1/ums/get_user_groups": {
                JsonArray all = new JsonArray();
                for (JsonObject g : groups.values()) {
                    JsonObject row = g.deepCopy();
                    row.addProperty("members", users.values().stream()
                            .filter(u -> str(u, "group_id").equals(str(g, "group_id"))).count());
                    all.add(row);
                }
                return ok(all);
            }
            case "/v1/ums/get_group_users":
            case "/v1/ums/get_target_user": {
                JsonArray found = new JsonArray();
                for (JsonObject u : users.values()) {
                    if (path.endsWith("get_group_users") ? str(u, "group_id").equals(groupId)
                            : str(u, "nickname").contains(String.valueOf(str(b, "nickname")))) {
                        JsonObject row = u.deepCopy();
                        row.remove("password");
                        found.add(row);
                    }
                }
                if (path.endsWith("get_group_users")) {
                    return ok(found);
                }
                JsonObject page = new JsonObject();
                page.add("items", found);
                return ok(page);
            }
            case "/v1/ums/add_user": {
                for (JsonObject u : users.values()) {
                    if (str(u, "account").equals(str(b, "account"))) {
                        return error(21002, "The account already exists.");
                    }
                }
                JsonObject u = new JsonObject();
                u.addProperty("user_id", "sub-" + o.nextId++);
                u.addProperty("account", str(b, "account"));
                u.addProperty("nickname", str(b, "nickname"));
                u.addProperty("group_id", groups.containsKey(groupId) ? groupId : defaultGroup);
                u.addProperty("password", str(b, "password"));
                users.put(str(u, "user_id"), u);
                return ok(null);
            }
            case "/v1/ums/move_user_group":
                if (!groups.containsKey(str(b, "target_group_id"))) {
                    return error(21040, "The group does not exist.");
                }
                for (JsonElement id : b.getAsJsonArray("user_ids")) {
                    if (users.containsKey(id.getAsString())) {
                        users.get(id.getAsString()).addProperty("group_id", str(b, "target_group_id"));
                    }
                }
                return ok(null);
            case "/v1/ums/del_group":
                if (!groups.containsKey(groupId) || groupId.equals(defaultGroup)) {
                    return error(21040, "The group can't be deleted.");
                }
                groups.remove(groupId);
                users.values().forEach(u -> {
                    if (str(u, "group_id").equals(groupId)) {
                        u.addProperty("group_id", defaultGroup);
                    }
                });
                return ok(null);
            case "/v1/ums/modify_group":
                if (!groups.containsKey(groupId)) {
                    return error(21040, "The group does not exist.");
                }
                groups.get(groupId).addProperty("group_name", str(b, "group_name"));
                return ok(null);
            default:
                break;
        }
        if (user == null) {
            return error(21041, "The account does not exist.");
        }
        if (path.endsWith("del_user")) {
            users.remove(str(user, "user_id"));
        } else if (path.endsWith("reset_user_password")) {
            user.addProperty("password", str(b, "new_password"));
        } else {
            for (String key : new String[] {"nickname", "group_id"}) {
                if (str(b, key) != null) {
                    user.addProperty(key, str(b, key));
                }
            }
        }
        return ok(null);
    }

    /** One page of the enterprise's alarms of a classification, newest first (offset/limit, or after the alarm id). */
    private static JsonObject alarmHistory(CloudState s, CloudServer.Request r) {
        synchronized (s) {
            CloudState.Account me = s.accountOfToken(r.token());
            String enterpriseId = r.query.get("enterprise_id");
            if (me == null) {
                return error(21016, "The token is invalid or has expired.");
            }
            if (enterpriseId == null || !me.enterpriseRoles.containsKey(enterpriseId)) {
                return error(21033, "The user is not in this enterprise.");
            }
            List<JsonObject> all = new ArrayList<>(old(s).alarms.getOrDefault(enterpriseId, new ArrayList<>()));
            java.util.Collections.reverse(all);
            JsonArray page = new JsonArray();
            int skip = Math.max(0, parse(r.query.getOrDefault("offset", "0")));
            int limit = Math.max(1, parse(r.query.getOrDefault("limit", "20")));
            String after = r.query.get("id");
            boolean started = after == null;
            for (JsonObject a : all) {
                if (!started) {
                    started = after.equals(str(a, "id"));
                    continue;
                }
                if (!a.get("alarm_classification").getAsString().equals(r.query.get("alarm_classification")) || skip-- > 0) {
                    continue;
                }
                if (page.size() < limit) {
                    page.add(a);
                }
            }
            JsonObject data = new JsonObject();
            data.add("alarms", page);
            data.add("msgs", new JsonArray());
            return ok(data);
        }
    }

    /** One alarm of the enterprise, with its neighbours in the history's order (newest first) of its classification. */
    private static JsonObject alarmInfo(CloudState s, CloudServer.Request r) {
        synchronized (s) {
            CloudState.Account me = s.accountOfToken(r.token());
            String enterpriseId = r.query.get("enterprise_id");
            if (me == null) {
                return error(21016, "The token is invalid or has expired.");
            }
            if (enterpriseId == null || !me.enterpriseRoles.containsKey(enterpriseId)) {
                return error(21033, "The user is not in this enterprise.");
            }
            List<JsonObject> same = new ArrayList<>();
            for (JsonObject a : old(s).alarms.getOrDefault(enterpriseId, new ArrayList<>())) {
                if (a.get("alarm_classification").getAsString().equals(r.query.get("alarm_classification"))) {
                    same.add(0, a);
                }
            }
            for (int i = 0; i < same.size(); i++) {
                if (same.get(i).get("alarm_uuid").getAsString().equals(r.query.get("alarm_uuid"))) {
                    JsonObject alarm = same.get(i).deepCopy();
                    alarm.addProperty("prev_alarm_uuid", i > 0 ? str(same.get(i - 1), "alarm_uuid") : "");
                    alarm.addProperty("next_alarm_uuid", i + 1 < same.size() ? str(same.get(i + 1), "alarm_uuid") : "");
                    JsonObject data = new JsonObject();
                    data.add("alarm", alarm);
                    return ok(data);
                }
            }
            return error(21034, "The alarm does not exist.");
        }
    }

    private static JsonObject videoSettings(CloudState s, CloudServer.Request r, java.util.regex.Matcher m) {
        synchronized (s) {
            CloudState.Account me = s.accountOfToken(r.token());
            if (me == null) {
                return error(21016, "The token is invalid or has expired.");
            }
            if (!me.enterpriseRoles.containsKey(m.group(1))) {
                return error(21033, "The user is not in this enterprise.");
            }
            OldState o = old(s);
            Map<String, String> streams = o.streams;
            JsonObject data = new JsonObject();
            if ("GET".equals(r.method)) {
                String channel = m.group(1) + "/" + m.group(2) + "/" + m.group(3);
                if ("time-policy".equals(m.group(4))) {
                    data.add("time_policies", o.keepTimes.getOrDefault(channel, new JsonArray()));
                } else if ("record-plan".equals(m.group(4))) {
                    return ok(o.plans.get(channel));
                } else {
                    data.addProperty("stream_type", streams.getOrDefault(m.group(1) + "/" + m.group(2) + "/" + m.group(3),
                            "PRIMARY_STREAM"));
                }
                return ok(data);
            }
            String kind = m.group(2);
            JsonElement configs = r.body.get("record-config".equals(kind) ? "channel_record_configs"
                    : "time-policy".equals(kind) ? "channel_time_policies" : "PUT".equals(r.method) ? "plans" : "channels");
            if (configs == null || !configs.isJsonArray()) {
                return error(21001, "No channel is named.");
            }
            for (JsonElement c : configs.getAsJsonArray()) {
                JsonObject config = c.getAsJsonObject();
                String channel = m.group(1) + "/" + str(config, "device_id") + "/" + str(config, "channel_id");
                if ("record-config".equals(kind)) {
                    streams.put(channel, str(config, "stream_type"));
                } else if ("time-policy".equals(kind)) {
                    o.keepTimes.put(channel, config.getAsJsonArray("time_policies"));
                } else if ("PUT".equals(r.method)) {
                    o.plans.put(channel, config);
                } else {
                    o.plans.remove(channel);
                }
            }
            data.addProperty("failed_num", 0);
            data.add("channels", new JsonArray());
            return ok(data);
        }
    }

    /** The stream a channel's recordings use, as the older video settings stored it (null: not set). */
    public static String recordStream(CloudState s, CloudState.Enterprise e, String deviceId, String channelId) {
        synchronized (s) {
            return old(s).streams.get(e.enterpriseId + "/" + deviceId + "/" + channelId);
        }
    }

    private static JsonObject verificationCode(CloudState s, JsonObject b) {
        String account = str(b, "account");
        if (account == null || account.isEmpty()) {
            return error(21001, "The account is missing.");
        }
        CloudState.Account a = s.account(account);
        // Type 1 asks for a code to register: the account must not exist yet.
        if ("1".equals(str(b, "msg_type")) && a != null) {
            return error(20001, "The account is already registered.");
        }
        s.sendCode(account);
        return ok(null);
    }

    private static JsonObject login(CloudState s, JsonObject b) {
        CloudState.Account a = s.account(str(b, "account"));
        if (a == null) {
            return error(21004, "The account is not registered.");
        }
        if (a.frozen) {
            return error(21039, "The account is frozen.");
        }
        JsonObject locked = CloudServer.locked(a, true);
        if (locked != null) {
            return locked;
        }
        if (!a.password.equals(str(b, "password"))) {
            return CloudServer.wrongPassword(a, true);
        }
        a.failedAttempts = 0;
        return ok(loginData(s, a, s.openSession(a)));
    }

    private static JsonObject loginData(CloudState s, CloudState.Account a, CloudState.Session session) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", a.userId);
        data.addProperty("token", session.token);
        data.addProperty("token_expires_in", CloudState.TOKEN_EXPIRES_IN);
        data.addProperty("refresh_token", session.refreshToken);
        data.addProperty("refresh_token_expires_in", CloudState.REFRESH_TOKEN_EXPIRES_IN);
        data.addProperty("selfPushElbUrl", "");
        JsonArray enterprises = new JsonArray();
        for (Map.Entry<String, Integer> e : a.enterpriseRoles.entrySet()) {
            CloudState.Enterprise enterprise = s.enterprises.get(e.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("enterprise_id", enterprise.enterpriseId);
            item.addProperty("enterprise_name", enterprise.name);
            item.addProperty("user_role", e.getValue());
            item.addProperty("user_status", status(s, a, enterprise.enterpriseId));
            enterprises.add(item);
        }
        data.add("enterprise", enterprises);
        return data;
    }

    private static JsonObject register(CloudState s, JsonObject b) {
        String account = str(b, "account");
        if (account == null || account.isEmpty()) {
            return error(21001, "The account is missing.");
        }
        if (s.account(account) != null) {
            return error(20001, "The account is already registered.");
        }
        if (!s.useCode(account, str(b, "verification_code"))) {
            return error(21007, "The verification code is wrong or has expired.");
        }
        s.addAccount(account, str(b, "password"));
        return ok(null);
    }

    private static JsonObject forgetPassword(CloudState s, JsonObject b) {
        CloudState.Account a = s.account(str(b, "account"));
        if (a == null) {
            return error(21004, "The account is not registered.");
        }
        if (!s.useCode(a.account, str(b, "verification_code"))) {
            return error(21007, "The verification code is wrong or has expired.");
        }
        a.password = str(b, "password");
        a.failedAttempts = 0;
        a.lockedUntil = 0;
        return ok(null);
    }

    private static JsonObject renewal(CloudState s, JsonObject b) {
        CloudState.Session session = s.renew(str(b, "tiken"));
        if (session == null) {
            return error(21031, "The refresh token is invalid or has expired.");
        }
        return ok(loginData(s, s.accountsById.get(session.userId), session));
    }

    private static JsonObject ownUser(CloudState s, CloudState.Account me, JsonObject b) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", me.userId);
        data.addProperty("account", me.account);
        data.addProperty("nickname", me.nickname);
        Integer role = me.enterpriseRoles.get(str(b, "enterprise_id"));
        data.addProperty("user_role", role == null ? 0 : role);
        return ok(data);
    }

    private static JsonObject inviteList(CloudState s, CloudState.Account me) {
        JsonArray list = new JsonArray();
        for (String id : me.enterpriseRoles.keySet()) {
            if (status(s, me, id) == 0) {
                JsonObject item = new JsonObject();
                item.addProperty("enterprise_id", id);
                item.addProperty("enterprise_name", s.enterprises.get(id).name);
                list.add(item);
            }
        }
        return ok(list);
    }

    private static JsonObject enterpriseList(CloudState s, CloudState.Account me) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> entry : me.enterpriseRoles.entrySet()) {
            CloudState.Enterprise e = s.enterprises.get(entry.getKey());
            if (status(s, me, e.enterpriseId) == 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("enterprise_id", e.enterpriseId);
            item.addProperty("enterprise_name", e.name);
            item.addProperty("enterprise_type", "");
            item.addProperty("enterprise_address", "");
            int users = 0;
            for (CloudState.Account a : s.accountsById.values()) {
                users += a.enterpriseRoles.containsKey(e.enterpriseId) ? 1 : 0;
            }
            item.addProperty("user_size", users);
            item.addProperty("user_role", entry.getValue());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("enterprise_list", list);
        return ok(data);
    }

    /** Kept with the program's feedback (MineRoutes), from the older form's fields. */
    private static JsonObject feedback(CloudState s, CloudState.Account me, JsonObject b) {
        String content = str(b, "feedback_info");
        if (content == null || content.trim().isEmpty()) {
            return error(21001, "The feedback is empty.");
        }
        JsonObject feedback = b.deepCopy();
        feedback.addProperty("user_id", me.userId);
        MineRoutes.MineState m = MineRoutes.mine(s);
        feedback.addProperty("collect_id", "collect-" + m.nextId++);
        m.feedbacks.add(feedback);
        return ok(null);
    }

    private static JsonObject enterpriseInfo(CloudState s, String enterpriseId) {
        CloudState.Enterprise e = s.enterprises.get(enterpriseId);
        if (e == null) {
            return error(21003, "The enterprise does not exist.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("enterprise_id", e.enterpriseId);
        data.addProperty("enterprise_name", e.name);
        data.addProperty("enterprise_type", "");
        data.addProperty("enterprise_address", "");
        int users = 0;
        for (CloudState.Account a : s.accountsById.values()) {
            Integer role = a.enterpriseRoles.get(e.enterpriseId);
            users += role == null ? 0 : 1;
            // The enterprise's manager stands as the one who invited.
            if (role != null && role == 1 && !data.has("invite_account")) {
                data.addProperty("invite_account", a.account);
            }
        }
        data.addProperty("user_size", users);
        return ok(data);
    }

    private static JsonObject unreadTotal() {
        // The older client's alarms are not kept here: nothing is unread.
        JsonObject data = new JsonObject();
        data.addProperty("unread_total", 0);
        data.addProperty("system_msg_unread", 0);
        data.addProperty("intelligen_alarm_unread", 0);
        data.addProperty("face_alarm_unread", 0);
        data.addProperty("device_exception_unread", 0);
        return ok(data);
    }

    /**
     * A command to a device of the older table (/v2/eudms/send_cmd/{enterprise}/{device}/{channel}/set_info):
     * its info (the name), its on-screen texts (a channel's name and whether they show) and a reboot,
     * answered from what the server and the device hold; null for another device.
     */
    private static JsonObject deviceCommand(CloudState s, CloudServer.Request r) {
        String[] ids = r.path.substring("/v2/eudms/send_cmd/".length()).split("/");
        String method = str(r.body, "method");
        synchronized (s) {
            Device d = ids.length < 3 ? null : old(s).devices.getOrDefault(ids[0], new LinkedHashMap<>()).get(ids[1]);
            CloudState.Account me = s.accountOfToken(r.token());
            if (d == null || me == null || !me.enterpriseRoles.containsKey(ids[0])) {
                return d == null ? null : error(21016, "The token is invalid or has expired.");
            }
            JsonObject param = r.body.has("param") && r.body.get("param").isJsonObject() ? r.body.getAsJsonObject("param") : new JsonObject();
            JsonObject result = new JsonObject();
            if ("dev_reboot".equals(method)) {
                // The device restarts and comes back as it was.
                return SmartTaskRoutes.commandAnswer(method, result);
            }
            if ("dev_set_info".equals(method) || "osd_set_param".equals(method)) {
                JsonArray attr = "dev_set_info".equals(method) ? null : param.getAsJsonArray("attr");
                String name = attr == null ? str(param, "name") : attr.size() == 0 ? null : str(attr.get(0).getAsJsonObject(), "name");
                if (name == null || name.trim().isEmpty()) {
                    return error(21001, "The name is missing.");
                }
                if (attr == null) {
                    d.name = name;
                }
                for (JsonElement a : attr == null ? new JsonArray() : attr) {
                    int index = parse(str(a.getAsJsonObject(), "channel_id"));
                    if (index >= 0 && index < d.channelNames.size()) {
                        d.channelNames.set(index, str(a.getAsJsonObject(), "name"));
                        // The switch of the channel's on-screen texts, when sent.
                        if ("false".equals(str(a.getAsJsonObject(), "name_enable"))) {
                            d.osdOff.add(index);
                        } else if (a.getAsJsonObject().has("name_enable")) {
                            d.osdOff.remove(index);
                        }
                    }
                }
            } else if ("dev_get_info".equals(method)) {
                result.addProperty("name", d.name);
                result.addProperty("system_language", "en");
                result.addProperty("encrypt_enable", false);
            } else {
                JsonArray attr = new JsonArray();
                for (int i = 0; i < d.channelNames.size(); i++) {
                    JsonObject osd = new JsonObject();
                    osd.addProperty("channel_id", i);
                    osd.addProperty("name", d.channelNames.get(i));
                    osd.addProperty("name_enable", !d.osdOff.contains(i));
                    osd.addProperty("time_enable", !d.osdOff.contains(i));
                    attr.add(osd);
                }
                result.add("attr", attr);
            }
            return SmartTaskRoutes.commandAnswer(method, result);
        }
    }

    // ---- the older device tree ----

    private static JsonObject deviceRoutes(CloudState s, OldState o, CloudState.Account me, CloudState.Enterprise e,
                                           String path, JsonObject b) {
        Map<String, Device> devices = o.devices.computeIfAbsent(e.enterpriseId, k -> new LinkedHashMap<>());
        Set<String> favorites = o.favorites.computeIfAbsent(me.userId + "/" + e.enterpriseId, k -> new LinkedHashSet<>());
        String orgId = str(b, "device_org_id");
        String deviceId = str(b, "device_id");
        switch (path) {
            case "/v2/eudms/devices/get_org_by_parent_id": {
                String parent = orgId == null || orgId.isEmpty() ? "0" : orgId;
                JsonArray orgList = childOrgs(s, me, e, parent);
                for (JsonElement org : orgList) {
                    JsonObject json = org.getAsJsonObject();
                    int count = 0;
                    for (Device d : devices.values()) {
                        count += d.orgId.equals(str(json, "device_org_id")) && !o.adopted.contains(d.id) ? 1 : 0;
                    }
                    for (JsonElement n : enterpriseDevices(s, me, e, str(json, "device_org_id"))) {
                        String id = str(n.getAsJsonObject(), "device_id");
                        count += !o.adopted.contains(id) || devices.containsKey(id) ? 1 : 0;
                    }
                    json.addProperty("hasDevices", count);
                }
                // The enterprise home's devices (EnterpriseDevices) of this organization, then the older ones.
                // A device the program's requests added is taken into this table the first time the tree
                // lists it (its name, type and channels), so the older screens find it and keep its names
                // and channels; it stays in the organization the program keeps for it.
                JsonArray deviceList = new JsonArray();
                for (JsonElement n : enterpriseDevices(s, me, e, parent)) {
                    JsonObject j = n.getAsJsonObject();
                    if (o.adopted.add(str(j, "device_id"))) {
                        devices.put(str(j, "device_id"), new Device(str(j, "device_id"), str(j, "device_name"),
                                str(j, "device_type"), "HOLO", str(j, "device_org_id"), parse(str(j, "channel_total"))));
                    }
                    Device d = devices.get(str(j, "device_id"));
                    if (d != null) {
                        // The program's screens ask the same request and keep its fields; the name is the
                        // one both versions change, the status the older screens read.
                        j.addProperty("device_name", d.name);
                        j.addProperty("device_status", "ONLINE".equals(str(j, "device_state")) ? 1 : 0);
                        j.addProperty("manage_status", 1);
                        deviceList.add(j);
                    }
                }
                for (Device d : devices.values()) {
                    if (parent.equals(d.orgId) && !o.adopted.contains(d.id)) {
                        deviceList.add(deviceJson(d));
                    }
                }
                for (JsonElement device : deviceList) {
                    // The tree's entries carry the device's abilities, those of the enterprise home's devices.
                    if (!device.getAsJsonObject().has("device_ability")) {
                        EnterpriseDevices.Device known = CloudServer.devices().device(str(device.getAsJsonObject(), "device_id"));
                        JsonArray abilities = new JsonArray();
                        if (known != null) {
                            known.abilities.forEach(abilities::add);
                        }
                        device.getAsJsonObject().add("device_ability", abilities);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("org_list", orgList);
                data.add("device_list", deviceList);
                return ok(data);
            }
            case "/v2/eudms/devices/add_gb28181_device": {
                if (deviceId == null || deviceId.isEmpty()) {
                    return error(21001, "The device id is missing.");
                }
                for (Map<String, Device> map : o.devices.values()) {
                    if (map.containsKey(deviceId)) {
                        return error(21042, "The device is already added.");
                    }
                }
                boolean gb = path.endsWith("add_gb28181_device");
                String name = str(b, "device_name");
                Device d = new Device(deviceId, name == null || name.isEmpty() ? deviceId : name, "IPC",
                        gb ? "GB28181" : "HOLO", orgId == null || orgId.isEmpty() ? "0" : orgId, 1);
                devices.put(deviceId, d);
                JsonObject data = new JsonObject();
                data.addProperty("device_id", deviceId);
                data.addProperty("device_code", deviceId);
                data.addProperty("sip_server", "127.0.0.1");
                data.addProperty("sip_port", "5060");
                return ok(data);
            }
            case "/v2/eudms/devices/get_gb28181_device_detail":
            case "/v2/eudms/devices/get_holo_device_detail": {
                Device d = devices.get(deviceId);
                if (d == null) {
                    return error(21043, "The device does not exist.");
                }
                JsonObject data = deviceJson(d);
                data.addProperty("manufacture", "HUAWEI");
                data.addProperty("device_username", d.username);
                data.addProperty("model", d.type);
                JsonArray users = new JsonArray();
                // The device's operators (as OrgRoutes keeps them), with the permissions given them.
                Set<String> operators = new LinkedHashSet<>();
                for (Map.Entry<String, Set<String>> m : OrgRoutes.org(s, e.enterpriseId).memberDevices.entrySet()) {
                    if (m.getValue().contains(d.id)) {
                        operators.add(m.getKey());
                    }
                }
                for (String userId : operators) {
                    CloudState.Account a = s.accountsById.get(userId);
                    JsonObject user = new JsonObject();
                    user.addProperty("user_id", a.userId);
                    user.addProperty("user_name", a.nickname);
                    user.addProperty("nickname", a.nickname);
                    user.addProperty("account", a.account);
                    user.addProperty("permissions", d.roles.getOrDefault(userId, "11111"));
                    users.add(user);
                }
                data.add("user_list", users);
                return ok(data);
            }
            case "/v2/eudms/devices/edit_device":
            case "/v2/eudms/devices/edit_gb28181_device_app": {
                Device d = devices.get(deviceId);
                String name = str(b, "device_name");
                if (d == null) {
                    return error(21043, "The device does not exist.");
                }
                if (str(b, "device_username") != null && str(b, "device_password") != null && name == null) {
                    // The parameters only: the platform account of the device.
                    d.username = str(b, "device_username");
                    d.password = str(b, "device_password");
                    return ok(null);
                }
                if (name == null || name.trim().isEmpty()) {
                    return error(21001, "The device name is missing.");
                }
                d.name = name;
                if (d.channelNames.size() == 1) {
                    d.channelNames.set(0, name);
                }
                return ok(null);
            }
            case "/v2/eudms/devices/get_gb28181_nvr_channel":
            case "/v2/eudms/devices/get_holo_nvr_channel": {
                Device d = devices.get(deviceId);
                if (d == null) {
                    return error(21043, "The device does not exist.");
                }
                return ok(deviceJson(d).getAsJsonArray("channels"));
            }
            case "/v2/eudms/devices/release_associate": {
                // The NVR lets go of the named channels (by their ids, "0", "1", ...).
                Device d = devices.get(deviceId);
                JsonElement ids = b.get("channels");
                if (d == null || ids == null || !ids.isJsonArray()) {
                    return error(21043, "The device or the channels do not exist.");
                }
                List<Integer> indexes = new ArrayList<>();
                for (JsonElement id : ids.getAsJsonArray()) {
                    int index = parse(id.getAsString());
                    if (index < 0 || index >= d.channelNames.size()) {
                        return error(21043, "The channel does not exist.");
                    }
                    indexes.add(index);
                }
                indexes.sort(java.util.Collections.reverseOrder());
                for (int index : indexes) {
                    d.channelNames.remove(index);
                }
                return ok(null);
            }
            case "/v2/eudms/devices/modify_gb28181_channel_name": {
                Device d = devices.get(deviceId);
                String name = str(b, "channel_name");
                int index = parse(str(b, "channel_id"));
                if (d == null || index < 0 || index >= d.channelNames.size()) {
                    return error(21043, "The channel does not exist.");
                }
                if (name == null || name.trim().isEmpty()) {
                    return error(21001, "The channel name is missing.");
                }
                d.channelNames.set(index, name);
                return ok(null);
            }
            case "/v2/eudms/devices/edit_device_role": {
                Device d = devices.get(deviceId);
                CloudState.Account user = s.accountsById.get(str(b, "user_id"));
                if (d == null || user == null || !user.enterpriseRoles.containsKey(e.enterpriseId)) {
                    return error(21043, "The device or the user does not exist.");
                }
                d.roles.put(user.userId, str(b, "role"));
                return ok(null);
            }
            case "/v2/eudms/devices/delete_device": {
                JsonElement pairs = b.get("deviceChannels");
                // The older device tree deletes one whole device by its device_id.
                if (pairs == null && deviceId != null) {
                    if (devices.remove(deviceId) == null) {
                        return error(21043, "The device does not exist.");
                    }
                    return ok(null);
                }
                if (pairs == null || !pairs.isJsonArray()) {
                    return error(21001, "No device is named.");
                }
                for (JsonElement p : pairs.getAsJsonArray()) {
                    JsonObject pair = p.getAsJsonObject();
                    // The older client names the pair device_id/channel_id, the program deviceId/channelId.
                    Device d = devices.get(pair.has("deviceId") ? str(pair, "deviceId") : str(pair, "device_id"));
                    if (d == null) {
                        return error(21043, "The device does not exist.");
                    }
                    String channel = pair.has("channelId") ? str(pair, "channelId") : str(pair, "channel_id");
                    if (channel == null || "-1".equals(channel) || d.channelNames.size() <= 1) {
                        devices.remove(d.id);
                    } else {
                        int index = Integer.parseInt(channel);
                        if (index >= 0 && index < d.channelNames.size()) {
                            d.channelNames.remove(index);
                        }
                    }
                }
                return ok(null);
            }
            case "/v2/eudms/devices/move_devices": {
                // The organizations and the program's devices are EnterpriseDevices'; once it moved
                // those, the named devices of this table go into the same organization.
                JsonObject answer = CloudServer.devices().route(s, me, "POST", path, b, new LinkedHashMap<>());
                JsonElement ids = b.get("device_ids");
                if (answer.get("code").getAsInt() == 1000 && ids != null && ids.isJsonArray()) {
                    for (JsonElement id : ids.getAsJsonArray()) {
                        Device d = devices.get(id.getAsString());
                        if (d != null && !o.adopted.contains(d.id)) {
                            d.orgId = str(b, "new_device_org_id");
                        }
                    }
                }
                return answer;
            }
            case "/v2/eudms/devices/query_device_and_org": {
                String q = str(b, "query_name");
                q = q == null ? "" : q.toLowerCase();
                JsonArray orgList = new JsonArray();
                JsonObject search = new JsonObject();
                search.addProperty("enterprise_id", e.enterpriseId);
                search.addProperty("query_name", q);
                JsonObject found = CloudServer.devices().route(s, me, "POST", "/v2/eudms/devices/search_org_tree", search,
                        new LinkedHashMap<>());
                if (found != null && found.has("data") && found.get("data").isJsonArray()) {
                    orgList = found.getAsJsonArray("data");
                }
                JsonArray deviceList = new JsonArray();
                for (Device d : devices.values()) {
                    if (d.name.toLowerCase().contains(q) || d.id.toLowerCase().contains(q)) {
                        JsonObject device = deviceJson(d);
                        device.addProperty("permission", d.roles.getOrDefault(me.userId, "11111"));
                        deviceList.add(device);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("device_orgs", orgList);
                data.add("devices", deviceList);
                return ok(data);
            }
            case "/v2/eudms/devices/add_favorite":
            case "/v2/eudms/devices/del_favorite": {
                if (!devices.containsKey(deviceId)) {
                    return error(21043, "The device does not exist.");
                }
                String key = deviceId + "/" + str(b, "channel_id");
                if (path.endsWith("add_favorite")) {
                    favorites.add(key);
                } else {
                    favorites.remove(key);
                }
                return ok(null);
            }
            case "/v2/eudms/devices/get_favorite_status": {
                JsonObject data = new JsonObject();
                data.addProperty("fav", favorites.contains(deviceId + "/" + str(b, "channel_id")));
                return ok(data);
            }
            case "/v2/eudms/devices/get_favorite_list": {
                JsonArray items = new JsonArray();
                for (String key : favorites) {
                    String[] parts = key.split("/", 2);
                    Device d = devices.get(parts[0]);
                    if (d == null) {
                        continue;
                    }
                    JsonObject item = deviceJson(d);
                    item.addProperty("channel_id", parts[1]);
                    int index = parse(parts[1]);
                    item.addProperty("channel_name", index >= 0 && index < d.channelNames.size() ? d.channelNames.get(index) : d.name);
                    item.addProperty("channel_status", 1);
                    items.add(item);
                }
                // The program's favorites screen reads "channels" from the same request.
                JsonObject answer = CloudServer.devices().route(s, me, "POST", path, b, new LinkedHashMap<>());
                if (answer == null || !answer.has("data")) {
                    answer = ok(new JsonObject());
                }
                answer.getAsJsonObject("data").add("channel_items", items);
                return answer;
            }
            default:
                return null;
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The organizations directly under parent ("0": the top), as EnterpriseDevices keeps them. */
    private static JsonArray enterpriseDevices(CloudState s, CloudState.Account me, CloudState.Enterprise e, String orgId) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("limit", "1000");
        JsonObject answer = CloudServer.devices().route(s, me, "GET",
                "/v1/internal/eudms/enterprises/" + e.enterpriseId + "/orgs/" + orgId + "/devices", new JsonObject(), query);
        return answer != null && answer.has("data") ? answer.getAsJsonObject("data").getAsJsonArray("devices") : new JsonArray();
    }

    private static JsonArray childOrgs(CloudState s, CloudState.Account me, CloudState.Enterprise e, String parent) {
        JsonObject body = new JsonObject();
        body.addProperty("enterprise_id", e.enterpriseId);
        body.addProperty("device_org_id", parent);
        JsonObject answer = CloudServer.devices().route(s, me, "POST", "/v2/eudms/devices/get_child_org", body,
                new LinkedHashMap<>());
        return answer != null && answer.has("data") ? answer.getAsJsonObject("data").getAsJsonArray("org_list") : new JsonArray();
    }

    private static JsonObject deviceJson(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("device_id", d.id);
        o.addProperty("device_name", d.name);
        o.addProperty("device_type", d.type);
        o.addProperty("connect_type", d.connectType);
        o.addProperty("device_status", 1);
        o.addProperty("online_state", 1);
        o.addProperty("channel_count", d.channelNames.size());
        o.addProperty("channel_total", d.channelNames.size());
        o.addProperty("channel_online_total", d.channelNames.size());
        o.addProperty("permission", "11111");
        // The enterprise manages each device it holds (the management service is on).
        o.addProperty("manage_status", 1);
        if (d.channelNames.size() == 1) {
            // A camera is its own single channel.
            o.addProperty("channel_id", "0");
            o.addProperty("ipc_device_channel_id", "0");
        }
        JsonArray channels = new JsonArray();
        for (int i = 0; i < d.channelNames.size(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("device_id", d.id);
            c.addProperty("channel_id", String.valueOf(i));
            c.addProperty("channel_name", d.channelNames.get(i));
            c.addProperty("channel_status", 1);
            c.addProperty("connect_type", d.connectType);
            c.addProperty("permission", "11111");
            c.addProperty("manage_status", 1);
            channels.add(c);
        }
        o.add("channels", channels);
        return o;
    }
}
