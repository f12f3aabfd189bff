// Part of the cloud-service stand-in (see CloudServer): the requests of the "Mine" screens and of
// the cloud-storage purchase, answered from state kept beside CloudState. Purchases are only
// delivered for signed purchase data that the in-app purchase stand-in hands out, which it does
// only when a test sets an owned purchase; an order alone delivers nothing.
package stub.cloud;

import static stub.cloud.CloudServer.error;
import static stub.cloud.CloudServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MineRoutes {

    private static final Pattern USER_INFO = Pattern.compile("^/v1/users/([^/]+)/(info|password|login-clients|clients/batch-delete|clients/([^/]+))$");
    private static final Pattern USER_SCOPED = Pattern.compile("^/v1/(?!users/)([^/]+)/(individual/product|individual/product/order|individual/product/purchase|huawei-id/access-token|alarms/push-notice|consents|devices/([^/]+)/channels/([^/]+)/resource-details|resources/([^/]+)/motion-state)$");

    /** What the Mine screens and purchases leave on the server, per CloudState. */
    static final class MineState {
        final Map<String, String> clientNames = new LinkedHashMap<>();
        final Map<String, int[]> pushSwitches = new LinkedHashMap<>();
        final Map<String, String> pictures = new LinkedHashMap<>();
        final List<JsonObject> feedbacks = new ArrayList<>();
        final List<JsonObject> products = new ArrayList<>();
        final Map<String, List<JsonObject>> orders = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> resources = new LinkedHashMap<>();
        /** user id (and enterprise id) to the snapshot-taking consent: TRUE or FALSE. */
        final Map<String, String> snapshotConsents = new LinkedHashMap<>();
        int nextId = 1;
        /** The app release published last: version_value 0 until a newer one is published. */
        final JsonObject appVersion = new JsonObject();

        MineState() {
            appVersion.addProperty("file_name", "");
            appVersion.addProperty("file_size", 0);
            appVersion.addProperty("force_update", 0);
            appVersion.addProperty("version_name", "");
            appVersion.addProperty("version_value", 0);
            appVersion.addProperty("content", "");
            appVersion.addProperty("checksum", "");
            products.add(product("cs_motion_7_month", "Motion recording, 7 days, monthly", "SUBSCRIPTION", "MOTION", "9.90", 7, 30));
            products.add(product("cs_normal_7_month", "All-day recording, 7 days, one month", "CONSUMABLE", "NORMAL", "19.90", 7, 30));
            products.add(product("cs_normal_30_year", "All-day recording, 30 days, one year", "CONSUMABLE", "NORMAL", "199.00", 30, 365));
        }
    }

    private static final Map<CloudState, MineState> STATES = new WeakHashMap<>();

    private MineRoutes() {
    }

    static synchronized MineState mine(CloudState s) {
        MineState m = STATES.get(s);
        if (m == null) {
            m = new MineState();
            STATES.put(s, m);
        }
        return m;
    }

    /** The answer to a Mine or purchase request, or null when the request is not one of them. */
    static JsonObject route(CloudState s, CloudServer.Request r) {
        String key = r.method + " " + r.path;
        Matcher info = USER_INFO.matcher(r.path);
        Matcher scoped = USER_SCOPED.matcher(r.path);
        boolean known = info.matches() || scoped.matches() || key.equals("POST /v1/mns/get_switch")
                || key.equals("POST /v1/mns/modify_switch") || key.equals("POST /v1/ums/online_shop_urls")
                || key.equals("POST /v3/feedback/upload") || key.equals("POST /v1/ums/app_last_version")
                || key.equals("POST /v1/ums/get_download_url") || key.equals("GET /v1/operation/help-documents");
        if (!known) {
            return null;
        }
        MineState m = mine(s);
        if (key.equals("POST /v1/ums/app_last_version")) {
            // Also asked before login; answers the release published last, none by default.
            return ok(m.appVersion.deepCopy());
        }
        if (key.equals("GET /v1/operation/help-documents")) {
            JsonArray documents = new JsonArray();
            for (String[] d : new String[][] {{"Getting started", "/help/start"}, {"Devices", "/help/devices"}}) {
                JsonObject doc = new JsonObject();
                doc.addProperty("classify_name", d[0]);
                doc.addProperty("classify_document_url", "http://127.0.0.1:" + r.exchange.getLocalAddress().getPort() + d[1]);
                documents.add(doc);
            }
            JsonObject data = new JsonObject();
            data.add("documents_info", documents);
            return ok(data);
        }
        CloudState.Account me = s.accountOfToken(r.token());
        if (me == null) {
            return error(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        if (info.matches()) {
            if (!info.group(1).equals(me.userId)) {
                return error(21016, "IVM.10000001", "Authentication failed.");
            }
            return userRequest(s, m, me, r, info);
        }
        if (scoped.matches()) {
            if (!scoped.group(1).equals(me.userId)) {
                return error(21016, "IVM.10000001", "Authentication failed.");
            }
            return scopedRequest(m, me, r, scoped);
        }
        int[] switches = switches(m, me);
        switch (key) {
            case "POST /v1/mns/get_switch": {
                JsonObject data = new JsonObject();
                data.addProperty("alarm_switch", switches[0]);
                data.addProperty("onoff_switch", switches[1]);
                return ok(data);
            }
            case "POST /v1/mns/modify_switch":
                switches[1] = r.integer("onoff_switch", switches[1]);
                return ok(new JsonObject());
            case "POST /v1/ums/online_shop_urls": {
                JsonObject data = new JsonObject();
                JsonArray shops = new JsonArray();
                JsonObject shop = new JsonObject();
                shop.addProperty("name", "HoloSens store");
                shop.addProperty("url", "http://127.0.0.1:" + r.exchange.getLocalAddress().getPort() + "/shop");
                shops.add(shop);
                data.add("shop_urls", shops);
                return ok(data);
            }
            case "POST /v1/ums/get_download_url": {
                if (r.str("file_name") == null || !r.str("file_name").equals(m.appVersion.get("file_name").getAsString())) {
                    return error(20003, "UMS.10000010", "The file does not exist.");
                }
                JsonObject data = new JsonObject();
                data.addProperty("url", "http://127.0.0.1:" + r.exchange.getLocalAddress().getPort() + "/files/" + r.str("file_name"));
                return ok(data);
            }
            case "POST /v3/feedback/upload": {
                JsonObject feedback = r.body.deepCopy();
                feedback.addProperty("user_id", me.userId);
                String collectId = "collect-" + m.nextId++;
                feedback.addProperty("collect_id", collectId);
                m.feedbacks.add(feedback);
                JsonObject data = new JsonObject();
                data.addProperty("collect_id", collectId);
                return ok(data);
            }
            default:
                return null;
        }
    }

    private static JsonObject userRequest(CloudState s, MineState m, CloudState.Account me, CloudServer.Request r, Matcher info) {
        String what = info.group(2);
        if ("PUT".equals(r.method) && "info".equals(what)) {
            if (r.str("nickname") != null) {
                me.nickname = r.str("nickname");
            }
            if (r.str("profile_picture") != null) {
                m.pictures.put(me.userId, r.str("profile_picture"));
            }
            return ok(new JsonObject());
        }
        if ("PUT".equals(r.method) && "password".equals(what)) {
            if (!me.password.equals(r.str("password"))) {
                return error(21005, "IVM.10028004", "The old password is wrong.");
            }
            me.password = r.str("new_password");
            return ok(new JsonObject());
        }
        if ("GET".equals(r.method) && "login-clients".equals(what)) {
            JsonArray clients = new JsonArray();
            synchronized (s) {
                for (CloudState.Session session : s.sessionsByToken.values()) {
                    if (!session.userId.equals(me.userId)) {
                        continue;
                    }
                    String id = clientId(session);
                    JsonObject client = new JsonObject();
                    client.addProperty("client_id", id);
                    client.addProperty("client_name", m.clientNames.getOrDefault(id, "Android phone"));
                    client.addProperty("modify_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT)
                            .format(new java.util.Date(session.tokenExpiresAt - CloudState.TOKEN_EXPIRES_IN * 1000L)));
                    clients.add(client);
                }
            }
            return ok(clients);
        }
        if ("POST".equals(r.method) && "clients/batch-delete".equals(what)) {
            List<String> ids = new ArrayList<>();
            JsonElement given = r.body.get("client_ids");
            if (given != null && given.isJsonArray()) {
                for (JsonElement e : given.getAsJsonArray()) {
                    ids.add(e.getAsString());
                }
            } else if (r.str("client_ids") != null) {
                for (String id : r.str("client_ids").split(",")) {
                    ids.add(id.trim());
                }
            }
            synchronized (s) {
                for (CloudState.Session session : new ArrayList<>(s.sessionsByToken.values())) {
                    if (session.userId.equals(me.userId) && ids.contains(clientId(session))) {
                        s.closeSession(session.token);
                    }
                }
            }
            return ok(new JsonObject());
        }
        if ("PUT".equals(r.method) && info.group(3) != null) {
            m.clientNames.put(info.group(3), r.str("client_name"));
            return ok(new JsonObject());
        }
        return null;
    }

    private static JsonObject scopedRequest(MineState m, CloudState.Account me, CloudServer.Request r, Matcher scoped) {
        String what = scoped.group(2);
        if ("consents".equals(what)) {
            String owner = me.userId + "/" + (r.str("enterprise_id") == null ? "" : r.str("enterprise_id"));
            if ("PUT".equals(r.method)) {
                if (!"TRUE".equals(r.str("state")) && !"FALSE".equals(r.str("state"))) {
                    return error(21001, "IVM.10000005", "The state must be TRUE or FALSE.");
                }
                m.snapshotConsents.put(owner, r.str("state"));
                return ok(new JsonObject());
            }
            JsonObject data = new JsonObject();
            data.addProperty("state", m.snapshotConsents.getOrDefault(owner, "FALSE"));
            return ok(data);
        }
        if ("POST".equals(r.method) && "alarms/push-notice".equals(what)) {
            switches(m, me)[0] = "open".equals(r.str("switch")) ? 1 : 0;
            return null; // the home routes keep the days and periods that GET reads back
        }
        if ("GET".equals(r.method) && "huawei-id/access-token".equals(what)) {
            JsonObject data = new JsonObject();
            data.addProperty("at", "at-" + me.userId);
            return ok(data);
        }
        if ("GET".equals(r.method) && "individual/product".equals(what)) {
            JsonArray list = new JsonArray();
            for (JsonObject p : m.products) {
                list.add(p.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("products", list);
            return ok(data);
        }
        List<JsonObject> orders = m.orders.computeIfAbsent(me.userId, k -> new ArrayList<>());
        if ("POST".equals(r.method) && "individual/product/order".equals(what)) {
            JsonObject product = productById(m, r.str("product_id"));
            if (product == null) {
                return error(30001, "IVM.30000001", "The product does not exist.");
            }
            String orderId = "order-" + m.nextId++;
            JsonObject order = new JsonObject();
            order.addProperty("order_id", orderId);
            order.addProperty("product_id", product.get("product_id").getAsString());
            order.addProperty("product_name", product.get("product_name").getAsString());
            order.addProperty("price", product.get("price").getAsString());
            order.addProperty("original_price", product.get("price").getAsString());
            order.addProperty("device_id", r.str("device_id"));
            order.addProperty("channel_id", r.str("channel_id"));
            order.addProperty("shift_type", r.str("shift_type"));
            order.addProperty("order_state", "UNPAID");
            order.addProperty("device_bind_state", "BIND");
            orders.add(order);
            JsonObject reserved = new JsonObject();
            reserved.addProperty("orderId", orderId);
            JsonObject data = new JsonObject();
            data.addProperty("order_id", orderId);
            data.addProperty("reserved_information", reserved.toString());
            return ok(data);
        }
        if ("GET".equals(r.method) && "individual/product/order".equals(what)) {
            int offset = r.integer("offset", 0);
            int limit = r.integer("limit", 20);
            List<JsonObject> paid = new ArrayList<>();
            for (JsonObject o : orders) {
                if ("PAID".equals(o.get("order_state").getAsString())) {
                    paid.add(o);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = offset * limit; i < paid.size() && i < (offset + 1) * limit; i++) {
                page.add(paid.get(i).deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("orders", page);
            data.addProperty("total", paid.size());
            return ok(data);
        }
        if ("POST".equals(r.method) && "individual/product/purchase".equals(what)) {
            String purchaseData = r.str("purchase_data");
            if (purchaseData == null || r.str("data_signature") == null) {
                return error(30002, "IVM.30000002", "The purchase data is missing.");
            }
            JsonObject purchase = JsonParser.parseString(purchaseData).getAsJsonObject();
            if (!purchase.has("purchaseState") || purchase.get("purchaseState").getAsInt() != 0) {
                return error(30003, "IVM.30000003", "The purchase is not paid.");
            }
            String productId = purchase.has("productId") ? purchase.get("productId").getAsString() : null;
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                if ("UNPAID".equals(o.get("order_state").getAsString()) && o.get("product_id").getAsString().equals(productId)) {
                    o.addProperty("order_state", "PAID");
                    o.addProperty("purchase_time", now());
                    deliver(m, me, o);
                    return ok(new JsonObject());
                }
            }
            return error(30004, "IVM.30000004", "No unpaid order for this product.");
        }
        if ("PUT".equals(r.method) && scoped.group(5) != null) {
            // Pauses ("SUSPEND") or resumes ("RESUME") the recording of one of the account's packages.
            for (Map.Entry<String, List<JsonObject>> e : m.resources.entrySet()) {
                for (JsonObject res : e.getValue()) {
                    if (e.getKey().startsWith(me.userId + "/") && res.get("resource_id").getAsString().equals(scoped.group(5))) {
                        res.addProperty("motion_state", r.str("motion_state"));
                        return ok(new JsonObject());
                    }
                }
            }
            return error(30005, "IVM.30000005", "The package does not exist.");
        }
        if ("GET".equals(r.method) && scoped.group(3) != null) {
            JsonArray list = new JsonArray();
            for (JsonObject res : m.resources.getOrDefault(me.userId + "/" + scoped.group(3) + "/" + scoped.group(4), new ArrayList<>())) {
                list.add(res.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("resources", list);
            data.addProperty("purchase_limited", false);
            data.addProperty("cancel_auto_pay", false);
            return ok(data);
        }
        return null;
    }

    /** A paid order becomes a package of its channel: in use now, or after the one in use. */
    private static void deliver(MineState m, CloudState.Account me, JsonObject order) {
        JsonObject product = productById(m, order.get("product_id").getAsString());
        List<JsonObject> list = m.resources.computeIfAbsent(me.userId + "/" + order.get("device_id").getAsString()
                + "/" + order.get("channel_id").getAsString(), k -> new ArrayList<>());
        boolean inUse = false;
        for (JsonObject res : list) {
            String state = res.get("resource_state").getAsString();
            inUse |= "OPEN".equals(state) || "STOP".equals(state);
        }
        boolean later = inUse && !"NOW".equals(order.has("shift_type") && !order.get("shift_type").isJsonNull()
                ? order.get("shift_type").getAsString() : null);
        if (inUse && !later) {
            for (JsonObject res : list) {
                if ("OPEN".equals(res.get("resource_state").getAsString()) || "STOP".equals(res.get("resource_state").getAsString())) {
                    res.addProperty("resource_state", "CLOSE");
                }
            }
        }
        long start = System.currentTimeMillis();
        int periodDays = product.get("period_day").getAsInt();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT);
        JsonObject res = new JsonObject();
        res.addProperty("resource_id", "res-" + m.nextId++);
        res.addProperty("product_id", product.get("product_id").getAsString());
        res.addProperty("product_type", product.get("product_type").getAsString());
        res.addProperty("resource_type_code", product.get("type_code").getAsString());
        res.addProperty("resource_zh_name", product.get("product_name").getAsString());
        res.addProperty("storage_day", product.get("storage_day").getAsInt());
        res.addProperty("resource_state", later ? "WAIT_EFFECT" : "OPEN");
        res.addProperty("effect_time", format.format(new java.util.Date(start)));
        res.addProperty("expire_time", format.format(new java.util.Date(start + periodDays * 86400000L)));
        res.addProperty("used_day", "0");
        res.addProperty("motion_state", "RESUME");
        res.addProperty("cancel_auto_pay", false);
        list.add(res);
    }

    private static JsonObject productById(MineState m, String productId) {
        for (JsonObject p : m.products) {
            if (p.get("product_id").getAsString().equals(productId)) {
                return p;
            }
        }
        return null;
    }

    private static int[] switches(MineState m, CloudState.Account me) {
        return m.pushSwitches.computeIfAbsent(me.userId, k -> new int[] {1, 1});
    }

    private static String clientId(CloudState.Session session) {
        return Integer.toHexString(session.refreshToken.hashCode());
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
    }

    private static JsonObject product(String id, String name, String type, String typeCode, String price, int storageDay, int periodDay) {
        JsonObject p = new JsonObject();
        p.addProperty("product_id", id);
        p.addProperty("product_name", name);
        p.addProperty("product_type", type);
        p.addProperty("type_code", typeCode);
        p.addProperty("price", price);
        p.addProperty("discount_code", "");
        p.addProperty("storage_day", storageDay);
        p.addProperty("period_day", periodDay);
        return p;
    }
}
