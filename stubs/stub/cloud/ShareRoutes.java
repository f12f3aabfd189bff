// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// sharing requests. A share joins a sender to a receiver account; each of its details grants one
// channel with a list of powers until an expiration time ("NEVER" for no end). CloudServer hands
// every request to route(..) first; null means "not a sharing request".
package stub.cloud;

import static stub.cloud.CloudServer.error;
import static stub.cloud.CloudServer.ok;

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

public final class ShareRoutes {

    /** How many accounts one channel may be shared with, and one account may share with. */
    public static final int SHARE_LIMIT = 10;

    private static final Pattern PATH = Pattern.compile("^/v1/(udms/)?([^/]+)/shares(/.*)?$");

    static final class Detail {
        final String detailId;
        final Share share;
        final String deviceId;
        final int channelId;
        List<Integer> powers = new ArrayList<>();
        String expiration = "NEVER";
        String password;

        Detail(String detailId, Share share, String deviceId, int channelId) {
            this.detailId = detailId;
            this.share = share;
            this.deviceId = deviceId;
            this.channelId = channelId;
        }
    }

    static final class Share {
        final String shareId;
        final CloudState.Account sender;
        final CloudState.Account receiver;
        final List<Detail> details = new ArrayList<>();

        Share(String shareId, CloudState.Account sender, CloudState.Account receiver) {
            this.shareId = shareId;
            this.sender = sender;
            this.receiver = receiver;
        }
    }

    private static CloudState sOwner;
    private static final List<Share> SHARES = new ArrayList<>();
    /** "deviceId/channelId" to {device name, channel name}, over the names of EnterpriseDevices. */
    private static final Map<String, String[]> CHANNEL_NAMES = new LinkedHashMap<>();

    /** Forgets every share, for a fresh server state. */
    static void reset() {
        SHARES.clear();
        CHANNEL_NAMES.clear();
    }
    private static final AtomicLong IDS = new AtomicLong(5000);

    private ShareRoutes() {
    }

    /** Names a channel for the share lists; unnamed channels show their ids. */
    public static synchronized void nameChannel(String deviceId, int channelId, String deviceName, String channelName) {
        CHANNEL_NAMES.put(deviceId + "/" + channelId, new String[]{deviceName, channelName});
    }

    /** The shares the account has sent, for a test to look at. */
    public static synchronized List<Share> sharesOf(CloudState.Account sender) {
        List<Share> list = new ArrayList<>();
        for (Share share : SHARES) {
            if (share.sender == sender && !share.details.isEmpty()) {
                list.add(share);
            }
        }
        return list;
    }

    /** The channels shared to an account, as "deviceId/channelId". */
    public static synchronized List<String> channelsSharedTo(CloudState.Account receiver) {
        List<String> list = new ArrayList<>();
        for (Share share : SHARES) {
            for (Detail d : share.receiver == receiver ? share.details : new ArrayList<Detail>()) {
                list.add(d.deviceId + "/" + d.channelId);
            }
        }
        return list;
    }

    /** The expiration of each channel the account has shared, for a test to look at. */
    public static synchronized List<String> expirationsOf(CloudState.Account sender) {
        List<String> list = new ArrayList<>();
        for (Share share : sharesOf(sender)) {
            for (Detail detail : share.details) {
                list.add(detail.expiration);
            }
        }
        return list;
    }

    /** The power ids of each channel the account has shared, for a test to look at. */
    public static synchronized List<List<Integer>> powersOf(CloudState.Account sender) {
        List<List<Integer>> list = new ArrayList<>();
        for (Share share : sharesOf(sender)) {
            for (Detail detail : share.details) {
                list.add(new ArrayList<>(detail.powers));
            }
        }
        return list;
    }

    /** The receiver gives up the shares of a device's channel (-1: of all its channels); false when none. */
    static synchronized boolean leave(CloudState.Account receiver, String deviceId, int channelId) {
        boolean left = false;
        for (Share share : SHARES) {
            if (share.receiver == receiver) {
                left |= share.details.removeIf(d -> d.deviceId.equals(deviceId) && (channelId == -1 || d.channelId == channelId));
            }
        }
        return left;
    }

    static synchronized JsonObject route(CloudState s, String method, String path, Map<String, String> query,
            JsonObject body, CloudState.Account me) {
        if (s != sOwner) {
            sOwner = s;
            SHARES.clear();
            CHANNEL_NAMES.clear();
        }
        boolean verify = "/v1/udms/share/verify_user_can_share".equals(path);
        Matcher m = PATH.matcher(path);
        if (!verify && !m.matches()) {
            return null;
        }
        if (me == null) {
            return error(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        if (verify) {
            // An account shares with as many accounts as one channel may be shared with.
            boolean can = sharesOf(me).size() < SHARE_LIMIT;
            JsonObject data = new JsonObject();
            data.addProperty("share_enable", can);
            data.addProperty("is_can", can ? 1 : 0);
            return ok(data);
        }
        if (!m.group(2).equals(me.userId)) {
            return error(21016, "IVM.10000001", "Authentication failed.");
        }
        String rest = m.group(3) == null ? "" : m.group(3);
        String key = method + " " + rest;
        switch (key) {
            case "POST /batch-add":
                return create(s, me, body);
            case "DELETE ":
                return delete(me, body);
            case "GET /powers":
                return powers(CloudServer.str(body, query, "function_type"));
            case "GET /own-users-shares":
                return receivers(me, query, body);
            case "GET /own-channels-shares":
                return ownChannels(me, query, body);
            case "GET /others-users-shares":
                return senders(me, query, body);
            case "GET /channels-detail":
                return channelDetail(me, CloudServer.str(body, query, "device_id"),
                        toInt(CloudServer.str(body, query, "channel_id")));
            case "GET /shared-account":
                return searchAccount(s, me, CloudServer.str(body, query, "search_name"));
            case "POST /devices/channels/shareable-times":
                return shareableTimes(me, body);
            default:
                break;
        }
        String[] parts = rest.split("/");
        if (parts.length == 3 && "GET".equals(method) && "users-detail".equals(parts[2])) {
            Share share = share(parts[1], me);
            if (share == null) {
                return error(22000, "IVM.20070011", "The share does not exist.");
            }
            JsonObject data = new JsonObject();
            data.add("channels", channels(share.details));
            return ok(data);
        }
        if (parts.length == 3 && "GET".equals(method) && "power-detail".equals(parts[2])) {
            Detail detail = detail(parts[1], me);
            if (detail == null) {
                return error(22000, "IVM.20070011", "The share does not exist.");
            }
            JsonObject data = new JsonObject();
            data.addProperty("expiration_time", detail.expiration);
            JsonArray list = new JsonArray();
            for (int id : detail.powers) {
                list.add(power(id));
            }
            data.add("powers", list);
            return ok(data);
        }
        if (parts.length == 2 && "PUT".equals(method)) {
            Detail detail = detail(parts[1], me);
            if (detail == null || detail.share.sender != me) {
                return error(22000, "IVM.20070011", "The share does not exist.");
            }
            detail.powers = ints(body.get("power_ids"));
            detail.expiration = str(body, "expiration_time", detail.expiration);
            detail.password = str(body, "password", detail.password);
            return ok(new JsonObject());
        }
        return null;
    }

    // ---- requests ----

    private static JsonObject create(CloudState s, CloudState.Account me, JsonObject body) {
        List<CloudState.Account> receivers = new ArrayList<>();
        JsonArray ids = array(body, "receivers");
        for (JsonElement e : ids) {
            CloudState.Account receiver = s.accountsById.get(e.getAsString());
            if (receiver == null || receiver == me) {
                return error(22001, "IVM.20070002", "The account does not exist.");
            }
            receivers.add(receiver);
        }
        JsonArray channels = array(body, "device_channels");
        if (receivers.isEmpty() || channels.size() == 0) {
            return error(21001, "IVM.10000005", "Receivers or channels are missing.");
        }
        for (JsonElement e : channels) {
            JsonObject c = e.getAsJsonObject();
            if (receiversOf(me, str(c, "device_id", ""), toInt(str(c, "channel_id", "0"))).size()
                    + receivers.size() > SHARE_LIMIT) {
                return error(22002, "IVM.20070003", "The channel is shared with too many accounts.");
            }
        }
        List<Integer> powers = ints(body.get("power_ids"));
        String expiration = str(body, "expiration_time", "NEVER");
        for (CloudState.Account receiver : receivers) {
            Share share = null;
            for (Share candidate : SHARES) {
                if (candidate.sender == me && candidate.receiver == receiver) {
                    share = candidate;
                }
            }
            if (share == null) {
                share = new Share(String.valueOf(IDS.incrementAndGet()), me, receiver);
                SHARES.add(share);
            }
            for (JsonElement e : channels) {
                JsonObject c = e.getAsJsonObject();
                String deviceId = str(c, "device_id", "");
                int channelId = toInt(str(c, "channel_id", "0"));
                Detail detail = null;
                for (Detail d : share.details) {
                    if (d.deviceId.equals(deviceId) && d.channelId == channelId) {
                        detail = d;
                    }
                }
                if (detail == null) {
                    detail = new Detail(String.valueOf(IDS.incrementAndGet()), share, deviceId, channelId);
                    share.details.add(detail);
                }
                detail.powers = new ArrayList<>(powers);
                detail.expiration = expiration;
                detail.password = str(body, "password", null);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("share_enable", true);
        return ok(data);
    }

    /** The sender cancels a detail; the receiver leaves it. Unknown ids count as failed. */
    private static JsonObject delete(CloudState.Account me, JsonObject body) {
        JsonArray results = new JsonArray();
        int failed = 0;
        for (JsonElement e : array(body, "share_detail_ids")) {
            String id = e.getAsString();
            Detail detail = detail(id, me);
            JsonObject result = new JsonObject();
            if (detail == null) {
                failed++;
                result.addProperty("code", "IVM.20070011");
                result.addProperty("msg", "The share does not exist.");
            } else {
                detail.share.details.remove(detail);
                result.addProperty("code", "IVM.0");
                result.addProperty("msg", "Success");
            }
            JsonObject item = new JsonObject();
            item.addProperty("share_detail_id", id);
            item.add("result", result);
            results.add(item);
        }
        SHARES.removeIf(share -> share.details.isEmpty());
        JsonObject data = new JsonObject();
        data.addProperty("failed_num", failed);
        data.add("share_details", results);
        return ok(data);
    }

    private static JsonObject powers(String functionType) {
        List<Integer> ids = new ArrayList<>();
        if ("NORMAL".equals(functionType)) {
            ids.add(1);
            ids.add(2);
        } else if ("ALARM".equals(functionType)) {
            for (int i = 7; i < 29; i++) {
                ids.add(i);
            }
        } else if ("INTELLIGENT".equals(functionType)) {
            ids.add(4);
            ids.add(5);
        } else {
            return error(21001, "IVM.10000005", "Unknown function type.");
        }
        JsonArray list = new JsonArray();
        for (int id : ids) {
            list.add(power(id));
        }
        JsonObject data = new JsonObject();
        data.add("powers", list);
        return ok(data);
    }

    /** The accounts this user shares with; recent asks for the latest first. */
    private static JsonObject receivers(CloudState.Account me, Map<String, String> query, JsonObject body) {
        List<JsonObject> all = new ArrayList<>();
        for (Share share : SHARES) {
            if (share.sender == me && !share.details.isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("share_id", share.shareId);
                item.addProperty("receiver_id", share.receiver.userId);
                item.addProperty("receiver_nickname", share.receiver.nickname);
                item.addProperty("receiver_account", share.receiver.account);
                item.addProperty("shared_num", share.details.size());
                item.addProperty("share_detail_id", share.details.get(0).detailId);
                all.add(item);
            }
        }
        if ("true".equals(CloudServer.str(body, query, "recent"))) {
            java.util.Collections.reverse(all);
        }
        return page(all, "receivers", query, body, null);
    }

    /** Every channel this user shares, with how many accounts see it. */
    private static JsonObject ownChannels(CloudState.Account me, Map<String, String> query, JsonObject body) {
        Map<String, Detail> firstByChannel = new LinkedHashMap<>();
        for (Share share : SHARES) {
            if (share.sender == me) {
                for (Detail d : share.details) {
                    firstByChannel.putIfAbsent(d.deviceId + "/" + d.channelId, d);
                }
            }
        }
        List<JsonObject> all = new ArrayList<>();
        for (Detail d : firstByChannel.values()) {
            JsonObject item = channel(d);
            item.addProperty("shared_num", receiversOf(me, d.deviceId, d.channelId).size());
            all.add(item);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("share_limit", SHARE_LIMIT);
        return page(all, "channels", query, body, extra);
    }

    /** The accounts that share with this user. */
    private static JsonObject senders(CloudState.Account me, Map<String, String> query, JsonObject body) {
        List<JsonObject> all = new ArrayList<>();
        for (Share share : SHARES) {
            if (share.receiver == me && !share.details.isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("share_id", share.shareId);
                item.addProperty("sender_id", share.sender.userId);
                item.addProperty("sender_nickname", share.sender.nickname);
                item.addProperty("sender_account", share.sender.account);
                item.addProperty("shared_num", share.details.size());
                all.add(item);
            }
        }
        return page(all, "senders", query, body, null);
    }

    private static JsonObject channelDetail(CloudState.Account me, String deviceId, int channelId) {
        JsonArray list = new JsonArray();
        for (Detail d : receiversOf(me, deviceId, channelId)) {
            JsonObject item = new JsonObject();
            item.addProperty("share_id", d.share.shareId);
            item.addProperty("receiver_id", d.share.receiver.userId);
            item.addProperty("receiver_nickname", d.share.receiver.nickname);
            item.addProperty("receiver_account", d.share.receiver.account);
            item.addProperty("shared_num", d.share.details.size());
            item.addProperty("share_detail_id", d.detailId);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("share_details", list);
        return ok(data);
    }

    /** An exact phone number or e-mail finds the one account that has it. */
    private static JsonObject searchAccount(CloudState s, CloudState.Account me, String name) {
        JsonArray list = new JsonArray();
        CloudState.Account found = s.account(name);
        if (found != null && found != me) {
            JsonObject item = new JsonObject();
            item.addProperty("user_id", found.userId);
            item.addProperty("account", found.account);
            item.addProperty("nickname", found.nickname);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("accounts", list);
        return ok(data);
    }

    /** The fewest accounts any of the channels may still be shared with. */
    private static JsonObject shareableTimes(CloudState.Account me, JsonObject body) {
        int left = SHARE_LIMIT;
        for (JsonElement e : array(body, "channels")) {
            JsonObject c = e.getAsJsonObject();
            int used = receiversOf(me, str(c, "device_id", ""), toInt(str(c, "channel_id", "0"))).size();
            left = Math.min(left, SHARE_LIMIT - used);
        }
        JsonObject data = new JsonObject();
        data.addProperty("shareable_times", left);
        data.addProperty("limitation", SHARE_LIMIT);
        return ok(data);
    }

    // ---- helpers ----

    private static List<Detail> receiversOf(CloudState.Account sender, String deviceId, int channelId) {
        List<Detail> list = new ArrayList<>();
        for (Share share : SHARES) {
            if (share.sender == sender) {
                for (Detail d : share.details) {
                    if (d.deviceId.equals(deviceId) && d.channelId == channelId) {
                        list.add(d);
                    }
                }
            }
        }
        return list;
    }

    private static Share share(String shareId, CloudState.Account me) {
        for (Share share : SHARES) {
            if (share.shareId.equals(shareId) && (share.sender == me || share.receiver == me)) {
                return share;
            }
        }
        return null;
    }

    private static Detail detail(String detailId, CloudState.Account me) {
        for (Share share : SHARES) {
            if (share.sender == me || share.receiver == me) {
                for (Detail d : share.details) {
                    if (d.detailId.equals(detailId)) {
                        return d;
                    }
                }
            }
        }
        return null;
    }

    private static JsonArray channels(List<Detail> details) {
        JsonArray list = new JsonArray();
        for (Detail d : details) {
            list.add(channel(d));
        }
        return list;
    }

    private static JsonObject channel(Detail d) {
        String[] names = CHANNEL_NAMES.get(d.deviceId + "/" + d.channelId);
        EnterpriseDevices.Device device = CloudServer.devices().device(d.deviceId);
        if (names == null && device != null) {
            // Named as the device lists name the channel.
            names = new String[]{device.name, device.name + "-" + d.channelId};
        }
        JsonObject item = new JsonObject();
        item.addProperty("share_detail_id", d.detailId);
        item.addProperty("device_id", d.deviceId);
        item.addProperty("channel_id", d.channelId);
        item.addProperty("device_name", names == null ? d.deviceId : names[0]);
        item.addProperty("channel_name", names == null ? d.deviceId + "-" + d.channelId : names[1]);
        item.addProperty("shared_num", d.share.details.size());
        return item;
    }

    private static JsonObject power(int id) {
        String name;
        String type;
        if (id <= 2) {
            name = id == 1 ? "Live view" : "Playback";
            type = "NORMAL";
        } else if (id <= 5) {
            name = id == 4 ? "Smart statistics summary" : "Smart statistics detail";
            type = "INTELLIGENT";
        } else {
            name = "Alarm notification " + id;
            type = "ALARM";
        }
        JsonObject item = new JsonObject();
        item.addProperty("power_id", id);
        item.addProperty("power_name_cn", name);
        item.addProperty("function_type", type);
        return item;
    }

    private static JsonObject page(List<JsonObject> all, String name, Map<String, String> query, JsonObject body,
            JsonObject data) {
        int offset = Math.max(0, toInt(CloudServer.str(body, query, "offset")));
        String limitText = CloudServer.str(body, query, "limit");
        int limit = limitText == null ? all.size() : toInt(limitText);
        JsonArray list = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            list.add(all.get(i));
        }
        JsonObject result = data == null ? new JsonObject() : data;
        result.addProperty("total", all.size());
        result.add(name, list);
        return ok(result);
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<Integer> ints(JsonElement e) {
        List<Integer> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsInt());
            }
        }
        return list;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
