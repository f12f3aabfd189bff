// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// requests of device onboarding and groups. It knows the devices that were made
// (serial, verification code, device password, type, channels), binds them to an account (or to
// an organization of an enterprise), reads verification codes out of scanned reset codes, hands out
// the AP certificate material, and keeps the groups of each account's personal home and its
// channel groups. For the bound devices it also answers the device management requests:
// the device list, device and channel info, the name the device keeps, picture rotation,
// a channel's overlay (OSD), deletion of devices and channels (a receiver gives up a share), a
// device's snapshot-taking consent, and the features published per model. CloudServer hands every request to route(..) first; null means "not one of these
// requests".
package stub.cloud;

import static stub.cloud.CloudServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OnboardRoutes {

    /** Wrong device passwords before the device locks. */
    public static final int DEVICE_PASSWORD_ATTEMPTS = 5;
    /** How long a device stays locked after the last wrong password. */
    static final int DEVICE_LOCK_SECONDS = 300;
    /** Groups one home may hold. */
    public static final int GROUP_LIMIT = 100;

    private static final Pattern ROTATION = Pattern.compile("^/v1/([^/]+)/devices/([^/]+)/channels/([^/]+)/(ptz/)?screen_rotation$");
    private static final Pattern SCENES = Pattern.compile("^/v1/([^/]+)/groups/([^/]+)/scenes(/([^/]+))?$");
    private static final Pattern UPGRADE_STATUS = Pattern.compile("^/v1/[^/]+/devices/([^/]+)/channels/[^/]+/upgrade-status$");
    private static final Pattern SEND_CMD = Pattern.compile("^/v1/udms/send_cmd/([^/]+)/[^/]+$");
    private static final Pattern CHANNEL_SETTING = Pattern.compile("^/v1/([^/]+)/devices/([^/]+)/channels/([^/]+)/(ptz/wifi_get_info|device-records/record-mode|voice_control)$");
    private static final Pattern CONSENT = Pattern.compile("^/v1/([^/]+)/devices/([^/]+)/constent$");
    private static final Pattern USER_SCOPED = Pattern.compile("^/v1/([^/]+)/(users/verification-codes|ap-certs|channel-groups|cluster/channels|devices/channels)$");

    /** A device as it left the factory. */
    public static final class Made {
        public final String serial;
        public final String code;
        public final String type;
        public final int channels;
        public String password;
        public boolean passwordReset;
        /** What each of its channels can do ("supplement" for a fill light, "ptz", "talk", ...). */
        public final List<String> abilities = new ArrayList<>();
        /** False for a device that has never been on the network (an E-series camera before its Wi-Fi is set). */
        public boolean registered = true;
        int failedLogins;
        long lockedAt;
        /** Its model (an E-series camera's "E20W(2.8MM)", ...); its type when not set. */
        public String model;
        /** What it reports of the Wi-Fi it joined (wifi_name, ip_addr, bssid, ...); empty when wired. */
        public final JsonObject wifi = new JsonObject();
        /** What the device last reported of its upgrade (overall_upgrade_status, status_list). */
        public JsonObject upgradeStatus = new JsonObject();
        /** The upgrade commands the device received: method and param. */
        public final List<JsonObject> upgrades = new ArrayList<>();

        /** The model it reports: its own, or its type when not set. */
        String reportedModel() {
            return model != null ? model : type;
        }

        Made(String serial, String code, String password, String type, int channels) {
            this.serial = serial;
            this.code = code;
            this.password = password;
            this.type = type;
            this.channels = channels;
        }
    }

    /** A device bound to an account. */
    public static final class Bound {
        public final Made made;
        public final String ownerId;
        public final String enterpriseId;
        public final String orgId;
        public String name;
        /** When it came online: bound devices stay online. */
        final long onlineSince = System.currentTimeMillis();
        /** Channel id to the angle its picture is turned by ("0" or "180"). */
        public final Map<String, String> rotations = new LinkedHashMap<>();
        /** Channels the owner deleted. */
        public final Set<String> deleted = new LinkedHashSet<>();
        /** Channel id to its stored settings: record_mode (of its memory card), voice_list (volumes); a one-channel camera's under "". */
        public final Map<String, JsonObject> settings = new LinkedHashMap<>();
        /** Channel id to what its picture shows over the video (OSD): name and time, each on or off. */
        public final Map<String, JsonObject> osd = new LinkedHashMap<>();

        Bound(Made made, String ownerId, String enterpriseId, String orgId) {
            this.made = made;
            this.ownerId = ownerId;
            this.enterpriseId = enterpriseId;
            this.orgId = orgId;
            this.name = made.serial;
        }
    }

    /** A group of a personal home (the server's "scene"), with its channels as "deviceId/channelId". */
    public static final class Group {
        public final String id;
        public String name;
        public final boolean isDefault;
        public int sequence;
        public final Set<String> channels = new LinkedHashSet<>();

        Group(String id, String name, boolean isDefault, int sequence) {
            this.id = id;
            this.name = name;
            this.isDefault = isDefault;
            this.sequence = sequence;
        }
    }

    private static CloudState sOwner;
    private static final Map<String, Made> MADE = new LinkedHashMap<>();
    private static final Map<String, Bound> BOUND = new LinkedHashMap<>();
    /** Home id (the user id, which the app sends as the home) to its groups. */
    private static final Map<String, List<Group>> HOMES = new LinkedHashMap<>();
    private static final Map<String, String> AP_CERTS = new LinkedHashMap<>();
    /** Device model to the features the operations side published for it. */
    private static final Map<String, JsonObject> FEATURES = new LinkedHashMap<>();
    private static int sNextId = 1;

    private OnboardRoutes() {
    }

    private static void own(CloudState s) {
        if (s != sOwner) {
            sOwner = s;
            MADE.clear();
            BOUND.clear();
            HOMES.clear();
            AP_CERTS.clear();
            FEATURES.clear();
        }
    }

    /** Makes a device the server knows about: its label carries serial and verification code. */
    public static synchronized Made manufacture(CloudState s, String serial, String code, String password, String type,
                                                int channels) {
        own(s);
        Made made = new Made(serial, code, password, type, channels);
        MADE.put(serial, made);
        return made;
    }

    /** Binds a made device to an account's personal home, as the add-device request does. */
    public static synchronized Bound bindPersonal(CloudState s, CloudState.Account me, String serial) {
        own(s);
        JsonObject body = new JsonObject();
        body.addProperty("device_id", serial);
        body.addProperty("verification_code", MADE.get(serial).code);
        bind(s, null, me, body, null);
        return BOUND.get(serial);
    }

    /** Publishes a model's features: a description, and key specs and basic parameters as name to value. */
    public static synchronized void publishFeatures(CloudState s, String model, String name, List<String> desc,
                                                    Map<String, String> keySpecs, Map<String, String> parameters) {
        own(s);
        JsonObject f = new JsonObject();
        f.addProperty("device_model", model);
        f.addProperty("device_name", name);
        f.addProperty("icon_url", "");
        JsonArray lines = new JsonArray();
        desc.forEach(lines::add);
        f.add("device_desc", lines);
        f.addProperty("key_specs", new com.google.gson.Gson().toJson(keySpecs));
        f.addProperty("basic_parameter", new com.google.gson.Gson().toJson(parameters));
        FEATURES.put(model, f);
    }

    /** Binds a made device to the account's personal home, as adding it in the app does. */
    public static synchronized Bound bindPersonal(CloudState s, CloudState.Account a, Made made) {
        return bindPersonal(s, a, made.serial);
    }

    /** The device bound under this serial, for a test to look at. */
    public static synchronized Bound bound(String serial) {
        return BOUND.get(serial);
    }

    /** The groups of the account's personal home, for a test to look at. */
    public static synchronized List<Group> groupsOf(CloudState.Account a) {
        return home(a.userId);
    }

    static synchronized JsonObject route(CloudState s, EnterpriseDevices devices, String method, String path,
                                         Map<String, String> query, JsonObject body, CloudState.Account me) {
        own(s);
        String key = method + " " + path;
        Matcher setting = CHANNEL_SETTING.matcher(path);
        if (setting.matches()) {
            return channelSetting(me, setting, method, body);
        }
        Matcher scenes = SCENES.matcher(path);
        Matcher scoped = USER_SCOPED.matcher(path);
        Matcher rotation = ROTATION.matcher(path);
        Matcher consent = CONSENT.matcher(path);
        boolean mine = consent.matches() || scenes.matches() || scoped.matches() || rotation.matches() || "POST /v1/udms/add_device".equals(key)
                || "POST /v2/eudms/devices/add_holo_device".equals(key) || "POST /v1/udms/get_device_info".equals(key)
                || "POST /v1/udms/get_group".equals(key) || "POST /v1/udms/get_all_devices".equals(key)
                || "POST /v1/udms/del_devices".equals(key) || "POST /v1/udms/get_channel_info".equals(key) || path.startsWith("/v1/operation/device-features/")
                || path.startsWith("/v1/udms/send_cmd/") && str(body, "method") != null && str(body, "method").matches("dev_(get|set)_info|dev_update_check|osd_(get|set)_param");
        Matcher status = UPGRADE_STATUS.matcher(path);
        Matcher cmd = SEND_CMD.matcher(path);
        boolean upgrade = cmd.matches() && String.valueOf(str(body, "method")).startsWith("dev_update_")
                && !"dev_update_check".equals(str(body, "method"));
        if (!mine && !status.matches() && !upgrade) {
            return null;
        }
        if (me == null) {
            return fail(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        if (status.matches() || upgrade) {
            Bound b = BOUND.get(status.matches() ? status.group(1) : cmd.group(1));
            if (b == null || !visible(me, b)) {
                return fail(22000, "IVM.20000014", "The device does not exist.");
            }
            return status.matches() ? CloudServer.success(b.made.upgradeStatus) : upgrade(b.made, body);
        }
        switch (key) {
            case "POST /v1/udms/add_device":
                return bind(s, devices, me, body, null);
            case "POST /v2/eudms/devices/add_holo_device":
                return bind(s, devices, me, body, str(body, "enterprise_id"));
            case "POST /v1/udms/get_device_info":
                return deviceInfo(me, str(body, "device_id"));
            case "POST /v1/udms/get_all_devices":
                return allDevices(me);
            case "POST /v1/udms/get_channel_info":
                return channelInfo(me, str(body, "device_id"), str(body, "channel_id"));
            case "POST /v1/udms/del_devices":
                return delete(me, body.get("deviceChannels"));
            case "POST /v1/udms/get_group": {
                JsonArray list = new JsonArray();
                JsonObject home = new JsonObject();
                home.addProperty("scene_id", me.userId);
                home.addProperty("scene_name", "Home");
                list.add(home);
                return CloudServer.success(list);
            }
            default:
                break;
        }
        if (consent.matches()) {
            return consent(s, me, consent.group(1), consent.group(2));
        }
        if (rotation.matches()) {
            Bound b = BOUND.get(rotation.group(2));
            if (!rotation.group(1).equals(me.userId) || b == null || !visible(me, b)) {
                return fail(22000, "IVM.20000014", "The device does not exist.");
            }
            if (rotation.group(4) != null) {
                b.rotations.put(rotation.group(3), str(body, "rotation_angle"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("rotation_angle", b.rotations.getOrDefault(rotation.group(3), "0"));
            return CloudServer.success(data);
        }
        if (path.startsWith("/v1/udms/send_cmd/") && str(body, "method").startsWith("osd_")) {
            return osdCommand(me, path.split("/")[4], path.split("/")[5], str(body, "method"), body.get("param"));
        }
        if (path.startsWith("/v1/udms/send_cmd/")) {
            return deviceInfoCommand(me, path.split("/")[4], str(body, "method"), body.get("param"));
        }
        if (path.startsWith("/v1/operation/device-features/")) {
            JsonObject features = FEATURES.get(path.substring("/v1/operation/device-features/".length()));
            return features == null ? fail(22000, "IVM.20000014", "No features are published for this model.")
                    : CloudServer.success(features);
        }
        Matcher m = scenes.matches() ? scenes : scoped;
        if (!m.group(1).equals(me.userId)) {
            return fail(21016, "IVM.10000001", "Authentication failed.");
        }
        if (scoped.matches()) {
            switch (method + " " + scoped.group(2)) {
                case "POST users/verification-codes":
                    return verificationCodes(body);
                case "GET ap-certs":
                    return apCert(param(query, body, "cert_type"));
                case "POST channel-groups":
                    return createChannelGroup(s, me, body);
                case "POST devices/channels":
                    if (param(query, body, "enterprise_id") != null) {
                        return devices.channels(s, me, param(query, body, "enterprise_id"),
                                param(query, body, "device_id"), param(query, body, "offset"));
                    }
                    // fall through: an account's own channels
                case "POST cluster/channels":
                case "GET cluster/channels":
                    return channels(me, param(query, body, "group_id"), param(query, body, "scene_id"),
                            param(query, body, "device_id"));
                default:
                    return null;
            }
        }
        String homeId = scenes.group(2);
        if (!homeId.equals(me.userId)) {
            return fail(22000, "IVM.20000014", "The home does not exist.");
        }
        String groupId = scenes.group(4);
        return groupId == null ? homeRequest(method, homeId, body) : groupRequest(method, homeId, groupId, body);
    }

    // ---- devices ----

    private static JsonObject bind(CloudState s, EnterpriseDevices devices, CloudState.Account me, JsonObject body,
                                   String enterpriseId) {
        String serial = str(body, "device_id");
        Made made = serial == null ? null : MADE.get(serial);
        if (made == null) {
            return fail(22000, "IVM.10022000", "The device ID is invalid.");
        }
        if (!made.code.equals(str(body, "verification_code"))) {
            return fail(21007, "IVM.20000003", "The verification code is wrong.");
        }
        if (!made.registered) {
            return fail(22016, "IVM.20000016", "The device has not registered.");
        }
        if (BOUND.containsKey(serial)) {
            return fail(22039, "IVM.20000010", "The device is already bound.");
        }
        String password = str(body, "device_password");
        if (password != null) {
            if (made.failedLogins >= DEVICE_PASSWORD_ATTEMPTS) {
                long locked = DEVICE_LOCK_SECONDS - (System.currentTimeMillis() - made.lockedAt) / 1000;
                if (locked > 0) {
                    return locked(locked);
                }
                made.failedLogins = 0;
            }
            if (made.passwordReset) {
                return fail(22000, "IVM.20000056", "The device password was reset on the device.");
            }
            if (!password.equals(made.password)) {
                made.failedLogins++;
                int left = DEVICE_PASSWORD_ATTEMPTS - made.failedLogins;
                if (left <= 0) {
                    made.lockedAt = System.currentTimeMillis();
                    return locked(DEVICE_LOCK_SECONDS);
                }
                return fail(22000, "IVM.20000055", left + " times");
            }
            made.failedLogins = 0;
        }
        String orgId = null;
        if (enterpriseId != null) {
            CloudState.Enterprise e = s.enterprises.get(enterpriseId);
            if (e == null || !me.enterpriseRoles.containsKey(enterpriseId)) {
                return fail(22150, "IVM.20000150", "The enterprise does not exist or the user is not in it.");
            }
            orgId = str(body, "device_org_id");
            if (orgId == null || "0".equals(orgId)) {
                orgId = devices.rootOrg(e).id;
            }
            devices.addDevice(e, orgId, serial, serial, made.type, true, made.channels);
        }
        Bound b = new Bound(made, me.userId, enterpriseId, orgId);
        BOUND.put(serial, b);
        if (enterpriseId == null) {
            // A personal device's channels start in the home's default group.
            Group def = home(me.userId).get(0);
            for (int i = 1; i <= made.channels; i++) {
                def.channels.add(serial + "/" + channelId(made.channels, i));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("first_bind", true);
        data.add("resources", new JsonArray());
        return CloudServer.success(data);
    }

    /** A locked device's answer: 22015 with no error code, its message the seconds the lock has left. */
    private static JsonObject locked(long seconds) {
        JsonObject answer = fail(22015, null, "Locked for " + seconds + " seconds.");
        answer.remove("error_code");
        return answer;
    }

    private static JsonObject deviceInfo(CloudState.Account me, String serial) {
        Bound b = serial == null ? null : BOUND.get(serial);
        if (b == null || !visible(me, b) && !sharedTo(me, serial)) {
            return fail(22000, "IVM.20000014", "The device does not exist.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("device_id", serial);
        data.addProperty("device_name", b.name);
        data.addProperty("device_type", b.made.type);
        data.addProperty("device_state", "ONLINE");
        data.addProperty("last_online_time", b.onlineSince);
        data.addProperty("firmware", "1.0.0");
        data.addProperty("model", b.made.reportedModel());
        JsonArray ability = new JsonArray();
        b.made.abilities.forEach(ability::add);
        data.add("ability", ability);
        data.addProperty("channel_total", b.made.channels);
        return CloudServer.success(data);
    }

    /** The snapshot-taking consent of a device the account sees or has a channel of: its owner's (MineRoutes keeps it). */
    private static JsonObject consent(CloudState s, CloudState.Account me, String userId, String serial) {
        Bound b = BOUND.get(serial);
        if (!userId.equals(me.userId) || b == null
                || !visible(me, b) && !sharedTo(me, serial)) {
            return fail(22000, "IVM.20000014", "The device does not exist.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("state", MineRoutes.mine(s).snapshotConsents.getOrDefault(
                b.ownerId + "/" + (b.enterpriseId == null ? "" : b.enterpriseId), "FALSE"));
        return CloudServer.success(data);
    }

    /** Whether a channel of the device is shared to the account. */
    private static boolean sharedTo(CloudState.Account me, String serial) {
        return ShareRoutes.channelsSharedTo(me).stream().anyMatch(c -> c.startsWith(serial + "/"));
    }

    /** One channel of a device the account sees, or of a channel shared to it. */
    private static JsonObject channelInfo(CloudState.Account me, String serial, String channelId) {
        Bound b = serial == null ? null : BOUND.get(serial);
        if (b == null || !visible(me, b) && !ShareRoutes.channelsSharedTo(me).contains(serial + "/" + channelId) || !hasChannel(b.made.channels, channelId) || b.deleted.contains(channelId)) {
            return fail(22000, "IVM.20000014", "The channel does not exist.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("device_id", serial);
        data.addProperty("channel_id", channelId);
        data.addProperty("channel_name", b.made.channels == 1 ? b.name : b.name + " " + channelId);
        data.addProperty("channel_state", 1);
        JsonArray abilities = new JsonArray();
        b.made.abilities.forEach(abilities::add);
        data.add("channel_ability", abilities);
        data.addProperty("device_type", b.made.type);
        data.addProperty("model", b.made.reportedModel());
        data.addProperty("firmware", "1.0.0");
        data.addProperty("manufacture", "HUAWEI");
        return CloudServer.success(data);
    }

    /** The account's personal devices, each with its channels (all allocated and online). */
    private static JsonObject allDevices(CloudState.Account me) {
        JsonArray list = new JsonArray();
        for (Bound b : BOUND.values()) {
            if (b.enterpriseId != null || !b.ownerId.equals(me.userId)) {
                continue;
            }
            JsonArray channels = new JsonArray();
            for (int i = 1; i <= b.made.channels; i++) {
                String id = channelId(b.made.channels, i);
                if (b.deleted.contains(id)) {
                    continue;
                }
                JsonObject c = new JsonObject();
                c.addProperty("device_id", b.made.serial + "/" + id);
                c.addProperty("channel_id", id);
                c.addProperty("channel_name", b.made.channels == 1 ? b.name : b.name + " " + i);
                c.addProperty("channel_state", 1);
                c.addProperty("parent_device_id", b.made.serial);
                channels.add(c);
            }
            JsonObject d = new JsonObject();
            d.addProperty("device_id", b.made.serial);
            d.addProperty("device_name", b.name);
            d.addProperty("device_type", b.made.type);
            d.addProperty("own_type", b.ownerId.equals(me.userId) ? 1 : 2); // 1: the account's own, 2: shared to it
            d.addProperty("model", b.made.reportedModel());
            d.addProperty("online_state", 1);
            d.addProperty("channel_total", b.made.channels);
            d.addProperty("channel_online_total", b.made.channels);
            d.add("singleChannelInfos", channels);
            list.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("device_list", list);
        data.addProperty("device_total", list.size());
        return CloudServer.success(data);
    }

    /**
     * The device's own settings (its name): read with dev_get_info, changed with dev_set_info; its
     * firmware, the only one made, needs no update.
     */
    private static JsonObject deviceInfoCommand(CloudState.Account me, String serial, String method, JsonElement param) {
        Bound b = BOUND.get(serial);
        if (b == null || !visible(me, b)) {
            return fail(22000, "IVM.20000014", "The device does not exist.");
        }
        JsonObject result = new JsonObject();
        if ("dev_set_info".equals(method)) {
            JsonElement name = param != null && param.isJsonObject() ? param.getAsJsonObject().get("name") : null;
            if (name == null || name.getAsString().trim().isEmpty()) {
                return fail(21001, "IVM.10000005", "The name is missing.");
            }
            b.name = name.getAsString();
        } else if ("dev_update_check".equals(method)) {
            result.addProperty("cur_firmware", "1.0.0");
            result.add("packages", new JsonArray());
        } else {
            result.addProperty("name", b.name);
            result.addProperty("system_language", "en");
            result.addProperty("encrypt_enable", false);
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.addProperty("method", method);
        data.add("result", result);
        return CloudServer.success(data);
    }

    /**
     * A channel's overlay (OSD): read with osd_get_param, changed with osd_set_param (the entries
     * of its attr list for this channel); a channel shows its name and the time until changed.
     */
    private static JsonObject osdCommand(CloudState.Account me, String serial, String channelId, String method,
                                         JsonElement param) {
        Bound b = BOUND.get(serial);
        if (b == null || !visible(me, b) || !hasChannel(b.made.channels, channelId) || b.deleted.contains(channelId)) {
            return fail(22000, "IVM.20000014", "The channel does not exist.");
        }
        JsonObject osd = b.osd.computeIfAbsent(channelId, k -> new JsonObject());
        if (osd.size() == 0) {
            osd.addProperty("channel_id", Integer.parseInt(channelId));
            osd.addProperty("name", b.made.channels == 1 ? b.name : b.name + " " + channelId);
            osd.addProperty("name_enable", true);
            osd.addProperty("time_enable", true);
        }
        JsonObject result = new JsonObject();
        if ("osd_set_param".equals(method)) {
            JsonElement attr = param != null && param.isJsonObject() ? param.getAsJsonObject().get("attr") : null;
            for (JsonElement e : attr != null && attr.isJsonArray() ? attr.getAsJsonArray() : new JsonArray()) {
                if (e.isJsonObject() && channelId.equals(str(e.getAsJsonObject(), "channel_id"))) {
                    e.getAsJsonObject().entrySet().forEach(entry -> osd.add(entry.getKey(), entry.getValue()));
                }
            }
        } else {
            JsonArray attr = new JsonArray();
            attr.add(osd.deepCopy());
            result.add("attr", attr);
        }
        return SmartTaskRoutes.commandAnswer(method, result);
    }

    /** A device's i-th channel id (from 1): a one-channel device's (an IPC's) one channel is "0", a recorder's are "1", "2", ... */
    public static String channelId(int channels, int i) {
        return channels == 1 ? "0" : String.valueOf(i);
    }

    /** Whether a device of that many channels has a channel of this id. */
    static boolean hasChannel(int channels, String id) {
        for (int i = 1; i <= channels; i++) {
            if (channelId(channels, i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Unbinds the account's devices (channel -1) or drops single channels of them; shared ones are given up. */
    private static JsonObject delete(CloudState.Account me, JsonElement list) {
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return fail(21001, "IVM.10000005", "No device is given.");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            Bound b = BOUND.get(str(e.getAsJsonObject(), "deviceId"));
            if (b == null || b.enterpriseId != null || !b.ownerId.equals(me.userId)
                    && !ShareRoutes.channelsSharedTo(me).toString().contains(b.made.serial + "/")) {
                return fail(22000, "IVM.20000014", "The device does not exist.");
            }
        }
        for (JsonElement e : list.getAsJsonArray()) {
            Bound b = BOUND.get(str(e.getAsJsonObject(), "deviceId"));
            String channel = str(e.getAsJsonObject(), "channelId");
            if (!b.ownerId.equals(me.userId)) {
                // A receiver gives up what was shared to it.
                ShareRoutes.leave(me, b.made.serial, Integer.parseInt(channel));
                continue;
            }
            if ("-1".equals(channel)) {
                BOUND.remove(b.made.serial);
            }
            for (Group g : home(me.userId)) {
                g.channels.removeIf(c -> c.startsWith(b.made.serial + "/") && ("-1".equals(channel) || c.endsWith("/" + channel)));
            }
            b.deleted.add(channel);
        }
        return CloudServer.success(new JsonObject());
    }

    /** A firmware upgrade sent to the device (dev_update_start, or dev_update_restart to retry). */
    private static JsonObject upgrade(Made made, JsonObject body) {
        made.upgrades.add(body.deepCopy());
        made.upgradeStatus = new JsonObject();
        made.upgradeStatus.addProperty("overall_upgrade_status", "starting");
        return SmartTaskRoutes.commandAnswer(str(body, "method"), new JsonObject());
    }

    static boolean visible(CloudState.Account me, Bound b) {
        return b.enterpriseId == null ? b.ownerId.equals(me.userId) : me.enterpriseRoles.containsKey(b.enterpriseId);
    }

    /** Each scanned text that names a made device's serial gets that device's verification code. */
    private static JsonObject verificationCodes(JsonObject body) {
        JsonArray codes = new JsonArray();
        JsonElement qrCodes = body.get("qr_codes");
        if (qrCodes != null && qrCodes.isJsonArray()) {
            for (JsonElement qr : qrCodes.getAsJsonArray()) {
                String text = qr.isJsonPrimitive() ? qr.getAsString() : "";
                for (Made made : MADE.values()) {
                    if (text.contains(made.serial)) {
                        JsonObject code = new JsonObject();
                        code.addProperty("code", made.code);
                        code.addProperty("device_id", made.serial);
                        codes.add(code);
                    }
                }
            }
        }
        if (codes.size() == 0) {
            return fail(22000, "IVM.10022000", "The code names no known device.");
        }
        JsonObject data = new JsonObject();
        data.add("verification_codes", codes);
        return CloudServer.success(data);
    }

    /** The certificate, key and key password are made once per server run. */
    private static JsonObject apCert(String type) {
        if (AP_CERTS.isEmpty()) {
            AP_CERTS.put("PUBLIC_KEY", pem("CERTIFICATE"));
            AP_CERTS.put("PRIVATE_KEY", pem("ENCRYPTED PRIVATE KEY"));
            AP_CERTS.put("PRIVATE_KEY_PASSWORD", random(12));
        }
        JsonObject data = new JsonObject();
        if ("PUBLIC_KEY".equals(type)) {
            data.addProperty("certificate", AP_CERTS.get(type));
        } else if ("PRIVATE_KEY".equals(type)) {
            data.addProperty("private_key", AP_CERTS.get(type));
        } else if ("PRIVATE_KEY_PASSWORD".equals(type)) {
            data.addProperty("password", AP_CERTS.get(type));
        } else {
            return fail(22000, "IVM.10000005", "Unknown certificate type.");
        }
        return CloudServer.success(data);
    }

    private static String pem(String kind) {
        return "-----BEGIN " + kind + "-----\n" + random(48) + "\n-----END " + kind + "-----\n";
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    /** The new group goes to the channel groups the message screens list (MessageRoutes). */
    private static JsonObject createChannelGroup(CloudState s, CloudState.Account me, JsonObject body) {
        String id = "cg-" + sNextId++;
        JsonObject group = new JsonObject();
        group.addProperty("group_id", id);
        group.addProperty("group_name", str(body, "group_pic"));
        group.addProperty("group_pic", str(body, "group_pic"));
        group.add("channels", body.has("channels") ? body.get("channels") : new JsonArray());
        MessageRoutes.addChannelGroup(s, me, group);
        JsonObject data = new JsonObject();
        data.addProperty("group_id", id);
        return CloudServer.success(data);
    }

    /** The account's personal channels, as the channel list lists them. */
    static synchronized JsonArray channelsOf(CloudState.Account me) {
        return channels(me, null, null, null).getAsJsonObject("data").getAsJsonArray("channels");
    }

    /** The account's personal channels, or those of one group of its home. */
    private static JsonObject channels(CloudState.Account me, String homeId, String groupId, String deviceId) {
        Set<String> only = null;
        if (homeId != null && groupId != null) {
            Group g = find(home(homeId), groupId);
            only = g == null ? new LinkedHashSet<>() : g.channels;
        }
        JsonArray list = new JsonArray();
        List<String> shared = ShareRoutes.channelsSharedTo(me);
        for (Bound b : BOUND.values()) {
            boolean owned = b.ownerId.equals(me.userId);
            if (b.enterpriseId != null || !owned && !shared.toString().contains(b.made.serial + "/")
                    || deviceId != null && !deviceId.equals(b.made.serial)) {
                continue;
            }
            for (int i = 1; i <= b.made.channels; i++) {
                String channelId = channelId(b.made.channels, i);
                String id = b.made.serial + "/" + channelId;
                if (only != null && !only.contains(id) || b.deleted.contains(channelId)
                        || !owned && !shared.contains(id)) {
                    continue;
                }
                JsonObject c = new JsonObject();
                c.addProperty("device_id", b.made.serial);
                c.addProperty("channel_id", channelId);
                c.addProperty("device_channel_id", id);
                // The camera on the channel: the device itself, or the one an NVR channel records.
                c.addProperty("channel_device_id", b.made.channels == 1 ? b.made.serial : b.made.serial + "-" + i);
                c.addProperty("channel_name", b.made.channels == 1 ? b.name : b.name + " " + i);
                c.addProperty("channel_state", "ONLINE");
                c.addProperty("channel_ability", String.join(",", b.made.abilities));
                c.addProperty("own_type", owned ? 0 : 2);
                c.addProperty("parent_device_id", b.made.serial);
                c.addProperty("parent_device_name", b.name);
                c.addProperty("parent_device_type", b.made.type);
                // Cloud-storage products go by model.
                c.addProperty("channel_model", b.made.reportedModel());
                c.addProperty("access_protocol", "HOLO");
                c.add("algorithm_list", SmartTaskRoutes.algorithmsOf(b.made.serial, channelId));
                Group g = groupOf(home(me.userId), id);
                c.addProperty("group_id", me.userId);
                c.addProperty("scene_id", g == null ? null : g.id);
                list.add(c);
            }
        }
        JsonObject data = new JsonObject();
        data.add("channels", list);
        data.addProperty("total", list.size());
        return CloudServer.success(data);
    }

    /** The older client's device tree: the groups of the account's personal home, each with its devices and channels. */
    static synchronized JsonArray groupAndDeviceTree(CloudState s, CloudState.Account me) {
        own(s);
        JsonArray tree = new JsonArray();
        for (Group g : home(me.userId)) {
            JsonArray devices = new JsonArray();
            for (Bound b : BOUND.values()) {
                if (b.enterpriseId != null || !b.ownerId.equals(me.userId)) {
                    continue;
                }
                JsonArray channels = new JsonArray();
                for (int i = 1; i <= b.made.channels; i++) {
                    String id = channelId(b.made.channels, i);
                    if (!b.deleted.contains(id) && g.channels.contains(b.made.serial + "/" + id)) {
                        JsonObject c = new JsonObject();
                        c.addProperty("channel_id", id);
                        c.addProperty("channel_name", b.made.channels == 1 ? b.name : b.name + " " + i);
                        c.addProperty("channel_state", 1);
                        c.addProperty("device_type", b.made.type);
                        channels.add(c);
                    }
                }
                if (channels.size() > 0) {
                    JsonObject d = new JsonObject();
                    d.addProperty("device_id", b.made.serial);
                    d.addProperty("device_name", b.name);
                    d.addProperty("device_type", b.made.type);
                    d.addProperty("online_state", 1);
                    d.addProperty("group_id", g.id);
                    d.addProperty("channel_total", channels.size());
                    d.addProperty("channel_online_total", channels.size());
                    d.add("channel_list", channels);
                    devices.add(d);
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("group_id", g.id);
            group.addProperty("group_name", g.name);
            group.addProperty("group_type", g.isDefault ? 0 : 1);
            group.addProperty("device_total", devices.size());
            group.addProperty("device_online_total", devices.size());
            // By type (bound devices stay online): recorders, and cameras for every other device.
            int nvrs = 0;
            for (JsonElement d : devices) {
                nvrs += "NVR".equals(d.getAsJsonObject().get("device_type").getAsString()) ? 1 : 0;
            }
            group.addProperty("nvr_total", nvrs);
            group.addProperty("nvr_online_total", nvrs);
            group.addProperty("ipc_total", devices.size() - nvrs);
            group.addProperty("ipc_online_total", devices.size() - nvrs);
            group.add("device_list", devices);
            tree.add(group);
        }
        return tree;
    }

    /**
     * The older device tree (get_org_by_parent_id) of a personal account's space: no organizations,
     * its top ("0") holds the account's own devices, each with its abilities; a camera is its one channel "0".
     */
    static synchronized JsonObject personalOrgTree(CloudState s, CloudState.Account me, String parent) {
        own(s);
        JsonArray list = new JsonArray();
        for (Bound b : BOUND.values()) {
            if (b.enterpriseId != null || !b.ownerId.equals(me.userId) || parent != null && !"0".equals(parent)) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("device_id", b.made.serial);
            d.addProperty("device_name", b.name);
            d.addProperty("device_type", b.made.type);
            d.addProperty("device_status", 1);
            d.addProperty("online_state", 1);
            d.addProperty("connect_type", 1);
            d.addProperty("channel_total", b.made.channels - b.deleted.size());
            d.addProperty("channel_online_total", b.made.channels - b.deleted.size());
            if (b.made.channels == 1) {
                d.addProperty("ipc_device_channel_id", "0");
            }
            JsonArray abilities = new JsonArray();
            b.made.abilities.forEach(abilities::add);
            d.add("device_ability", abilities);
            list.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("org_list", new JsonArray());
        data.add("device_list", list);
        return data;
    }

    // ---- groups of the personal home ----

    private static List<Group> home(String homeId) {
        return HOMES.computeIfAbsent(homeId, k -> {
            List<Group> list = new ArrayList<>();
            list.add(new Group("grp-" + sNextId++, "Default group", true, 1));
            return list;
        });
    }

    private static Group find(List<Group> groups, String id) {
        for (Group g : groups) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static Group groupOf(List<Group> groups, String channel) {
        for (Group g : groups) {
            if (g.channels.contains(channel)) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject homeRequest(String method, String homeId, JsonObject body) {
        List<Group> groups = home(homeId);
        switch (method) {
            case "GET": {
                JsonArray list = new JsonArray();
                for (Group g : groups) {
                    list.add(groupJson(homeId, g));
                }
                JsonObject data = new JsonObject();
                data.add("scenes", list);
                return CloudServer.success(data);
            }
            case "POST": {
                String name = str(body, "scene_name");
                if (name == null || name.trim().isEmpty()) {
                    return fail(22000, "IVM.10000005", "The group name is missing.");
                }
                for (Group g : groups) {
                    if (g.name.equals(name)) {
                        return fail(22000, "IVM.20000058", "A group with this name exists.");
                    }
                }
                if (groups.size() >= GROUP_LIMIT) {
                    return fail(22000, "IVM.20000059", "The number of groups has reached the limit.");
                }
                Group g = new Group("grp-" + sNextId++, name, false, groups.size() + 1);
                groups.add(g);
                moveChannels(groups, g, body);
                return CloudServer.success(groupJson(homeId, g));
            }
            case "PUT": {
                JsonElement order = body.get("scenes");
                if (order == null || !order.isJsonArray()) {
                    return fail(22000, "IVM.10000005", "The order is missing.");
                }
                for (JsonElement item : order.getAsJsonArray()) {
                    JsonObject o = item.getAsJsonObject();
                    Group g = find(groups, str(o, "scene_id"));
                    if (g != null && o.has("sequence_id")) {
                        g.sequence = o.get("sequence_id").getAsInt();
                    }
                }
                groups.sort((a, b) -> Integer.compare(a.sequence, b.sequence));
                JsonObject data = new JsonObject();
                data.addProperty("group_id", homeId);
                return CloudServer.success(data);
            }
            default:
                return null;
        }
    }

    private static JsonObject groupRequest(String method, String homeId, String groupId, JsonObject body) {
        List<Group> groups = home(homeId);
        Group g = find(groups, groupId);
        if (g == null) {
            return fail(22000, "IVM.20000060", "The group does not exist.");
        }
        switch (method) {
            case "PUT": {
                String name = str(body, "scene_name");
                if (name == null || name.trim().isEmpty()) {
                    return fail(22000, "IVM.10000005", "The group name is missing.");
                }
                for (Group other : groups) {
                    if (other != g && other.name.equals(name)) {
                        return fail(22000, "IVM.20000058", "A group with this name exists.");
                    }
                }
                g.name = name;
                return CloudServer.success(groupJson(homeId, g));
            }
            case "DELETE": {
                if (g.isDefault) {
                    return fail(22000, "IVM.20000061", "The default group cannot be deleted.");
                }
                Group to = find(groups, str(body, "move_scene_id"));
                if (to == null || to == g) {
                    to = groups.get(0);
                }
                to.channels.addAll(g.channels);
                groups.remove(g);
                return CloudServer.success(groupJson(homeId, g));
            }
            case "POST":
                moveChannels(groups, g, body);
                return CloudServer.success(groupJson(homeId, g));
            default:
                return null;
        }
    }

    /** A channel is in one group of a home: adding it to one takes it out of the others. */
    private static void moveChannels(List<Group> groups, Group to, JsonObject body) {
        JsonElement channels = body.get("channels");
        if (channels == null || !channels.isJsonArray()) {
            return;
        }
        for (JsonElement item : channels.getAsJsonArray()) {
            JsonObject c = item.getAsJsonObject();
            String id = str(c, "device_id") + "/" + str(c, "channel_id");
            for (Group g : groups) {
                g.channels.remove(id);
            }
            to.channels.add(id);
        }
    }

    private static JsonObject groupJson(String homeId, Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("group_id", homeId);
        o.addProperty("scene_id", g.id);
        o.addProperty("scene_name", g.name);
        o.addProperty("scene_type", g.isDefault ? "DEFAULT" : "CUSTOM");
        o.addProperty("sequence_id", g.sequence);
        o.addProperty("channel_count", g.channels.size());
        o.addProperty("channel_allocated_count", g.channels.size());
        return o;
    }

    /** A channel's Wi-Fi (read), memory-card record mode and volumes (read and set), from the device's state. */
    private static JsonObject channelSetting(CloudState.Account me, Matcher m, String method, JsonObject body) {
        Bound b = BOUND.get(m.group(2));
        if (me == null || !m.group(1).equals(me.userId) || b == null || !visible(me, b)) {
            return fail(22000, "IVM.20000014", "The device does not exist.");
        }
        if (m.group(4).endsWith("wifi_get_info")) {
            JsonObject wifi = b.made.wifi.deepCopy();
            wifi.addProperty("device_id", b.made.serial);
            wifi.addProperty("channel_id", Integer.parseInt(m.group(3)));
            return CloudServer.success(wifi);
        }
        JsonObject settings = b.settings.computeIfAbsent(b.made.channels == 1 ? "" : m.group(3), k -> new JsonObject());
        String name = m.group(4).endsWith("record-mode") ? "record_mode" : "voice_list";
        if ("POST".equals(method) && body != null && body.has(name)) {
            settings.add(name, body.get(name));
            return CloudServer.success(new JsonObject());
        }
        JsonObject data = new JsonObject();
        if (name.equals("record_mode")) {
            data.addProperty("record_mode", settings.has(name) ? settings.get(name).getAsString() : "NORMAL_RECORD");
            data.addProperty("storage_card_status", 0);
        } else {
            data.add("voice_list", settings.has(name) ? settings.get(name) : new JsonArray());
        }
        return CloudServer.success(data);
    }

    // ---- helpers ----

    private static String param(Map<String, String> query, JsonObject body, String key) {
        String v = query.get(key);
        return v != null ? v : str(body, key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
