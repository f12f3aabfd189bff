// Stand-in for the cloud service, continued: the enterprise's organization (departments and their
// members, invitations behind an image captcha, manager quota, devices given to members) and the
// application tab's device statistics, kept in memory per CloudState. CloudServer hands these
// requests over once the caller's token is checked. Answers use the app's envelope.
package stub.cloud;

import static stub.cloud.CloudServer.error;
import static stub.cloud.CloudServer.ok;
import static stub.cloud.CloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the organization, invitation and device-assignment requests that handles accepts,
 * keeping each enterprise's Org under its CloudState in a weak map and creating it, and its root
 * department, the first time they are looked up. route first serves the manager count and
 * statistics, then checks the enterprise and membership, and dispatches on the path's last
 * segment; names it does not know go to devices, which returns null for names outside its own set.
 * A captcha must be fetched before each invite or reinvite, since checking removes the stored text
 * whether or not it matched. Members never placed are put in the root department as listings build
 * them, and members with no recorded status count as joined.
 */
final class OrgRoutes {
    /** How many enterprise managers an enterprise may have. */
    static final int MAX_MANAGERS = 5;
    private static final Pattern ROLE_USERS = Pattern.compile("^/v1/([^/]+)/enterprises/([^/]+)/role-users$");
    private static final Pattern STATISTICS = Pattern.compile("^/v1/eudms/([^/]+)/orgs/([^/]+)/devices/statistics$");
    private static final Set<String> POSTS = new LinkedHashSet<>(java.util.Arrays.asList(
            "get_top_user_org", "get_user_org", "get_sub_user_orgs", "add_user_org", "modify_user_org",
            "del_user_org", "get_captcha", "input_user_info", "reinvite_user", "delete_enterprise_user",
            "move_user_org", "modify_user_info", "get_user", "query_user_org", "query_account_status",
            "join_enterprise", "reject_enterprise", "get_user_org_filter"));
    private static final Set<String> DEVICE_POSTS = new LinkedHashSet<>(java.util.Arrays.asList(
            "get_user_device_org_list", "get_user_device_list", "add_user_devices", "batch_modify_user_device_org",
            "del_device_power", "del_device_org_power", "add_single_operator", "del_single_operator", "get_devices_org_info"));
    private static final Map<CloudState, Map<String, Org>> STATES = new WeakHashMap<>();

    static final class Org {
        final String enterpriseId;
        final Map<String, Dept> depts = new LinkedHashMap<>();
        /** user id to the department the member is in. */
        final Map<String, String> memberDept = new LinkedHashMap<>();
        /** user id to 1 joined, 0 invited (not joined yet). */
        final Map<String, Integer> memberStatus = new LinkedHashMap<>();
        final Map<String, Set<String>> memberDevices = new LinkedHashMap<>();
        final Map<String, Set<String>> memberDeviceOrgs = new LinkedHashMap<>();
        /** user id of who asked to the captcha text they were shown. */
        final Map<String, String> captchas = new LinkedHashMap<>();
        int nextDept = 1;

        Org(String enterpriseId) {
            this.enterpriseId = enterpriseId;
        }
    }

    static final class Dept {
        final String id;
        String name;
        final String parentId;
        final int level;

        Dept(String id, String name, String parentId, int level) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.level = level;
        }
    }

    private OrgRoutes() {
    }

    static boolean handles(String method, String path) {
        if ("POST".equals(method) && path.startsWith("/v2/eums/")) {
            return POSTS.contains(path.substring("/v2/eums/".length()));
        }
        if ("POST".equals(method) && path.startsWith("/v2/eudms/devices/")) {
            return DEVICE_POSTS.contains(path.substring("/v2/eudms/devices/".length()));
        }
        return "GET".equals(method) && (ROLE_USERS.matcher(path).matches() || STATISTICS.matcher(path).matches());
    }

    /** The captcha text last shown to this account in this enterprise (what its image reads). */
    static String captchaOf(CloudState s, String enterpriseId, CloudState.Account account) {
        return org(s, enterpriseId).captchas.get(account.userId);
    }

    static synchronized String addDept(CloudState s, String enterpriseId, String name) {
        Org org = org(s, enterpriseId);
        Dept parent = root(s, org);
        Dept dept = new Dept(org.enterpriseId + "-" + org.nextDept++, name, parent.id, parent.level + 1);
        org.depts.put(dept.id, dept);
        return dept.id;
    }

    static JsonObject route(CloudState s, CloudState.Account me, String method, String path, JsonObject body,
                            Map<String, String> query) {
        Matcher roleUsers = ROLE_USERS.matcher(path);
        if (roleUsers.matches()) {
            Org org = org(s, roleUsers.group(2));
            int managers = 0;
            for (CloudState.Account a : s.accountsById.values()) {
                Integer role = a.enterpriseRoles.get(org.enterpriseId);
                if (role != null && role == 1) {
                    managers++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("max_count", MAX_MANAGERS);
            data.addProperty("current_count", managers);
            return ok(data);
        }
        String enterpriseId = str(body, query, "enterprise_id");
        if (STATISTICS.matcher(path).matches()) {
            return ok(statistics(s, enterpriseId));
        }
        if (enterpriseId == null || !s.enterprises.containsKey(enterpriseId)) {
            return error(21003, "EUMS.10000001", "The enterprise does not exist.");
        }
        Org org = org(s, enterpriseId);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!"join_enterprise".equals(name) && !"reject_enterprise".equals(name)
                && !me.enterpriseRoles.containsKey(enterpriseId)) {
            return error(21005, "EUMS.10000002", "You are not a member of this enterprise.");
        }
        switch (name) {
            case "get_top_user_org":
                return ok(deptJson(s, org, root(s, org)));
            case "get_user_org":
            case "get_user_org_filter": {
                Dept dept = org.depts.get(str(body, query, "user_org_id"));
                if (dept == null) {
                    return noDept();
                }
                JsonObject data = new JsonObject();
                data.add("user_orgs", children(s, org, dept.id));
                JsonArray users = new JsonArray();
                // The filtered list (who may become the device's operator) leaves out its operators.
                String device = "get_user_org_filter".equals(name) ? str(body, query, "device_id") : null;
                for (Map.Entry<String, String> e : org.memberDept.entrySet()) {
                    if (e.getValue().equals(dept.id)
                            && (device == null || !org.memberDevices.getOrDefault(e.getKey(), new LinkedHashSet<>()).contains(device))) {
                        users.add(userJson(s, org, s.accountsById.get(e.getKey())));
                    }
                }
                data.add("users", users);
                return ok(data);
            }
            case "get_sub_user_orgs": {
                Dept dept = org.depts.get(str(body, query, "user_org_id"));
                return dept == null ? noDept() : ok(children(s, org, dept.id));
            }
            case "add_user_org": {
                Dept parent = org.depts.get(str(body, query, "parent_user_org_id"));
                String deptName = str(body, query, "user_org_name");
                if (parent == null) {
                    return noDept();
                }
                if (deptName == null || deptName.trim().isEmpty()) {
                    return error(21010, "EUMS.10000010", "The department name is missing.");
                }
                if (nameTaken(org, parent.id, deptName, null)) {
                    return nameExists();
                }
                Dept dept = new Dept(org.enterpriseId + "-" + org.nextDept++, deptName, parent.id, parent.level + 1);
                org.depts.put(dept.id, dept);
                return ok(deptJson(s, org, dept));
            }
            case "modify_user_org": {
                Dept dept = org.depts.get(str(body, query, "user_org_id"));
                if (dept == null) {
                    return noDept();
                }
                if (nameTaken(org, dept.parentId, str(body, query, "user_org_name"), dept)) {
                    return nameExists();
                }
                dept.name = str(body, query, "user_org_name");
                return ok(new JsonObject());
            }
            case "del_user_org": {
                Dept dept = org.depts.get(str(body, query, "user_org_id"));
                if (dept == null || dept.parentId == null) {
                    return noDept();
                }
                if (children(s, org, dept.id).size() > 0 || org.memberDept.containsValue(dept.id)) {
                    return error(21054, "EUMS.10000012", "The department still has departments or members.");
                }
                org.depts.remove(dept.id);
                return ok(new JsonObject());
            }
            case "get_captcha": {
                String text = captchaText();
                org.captchas.put(me.userId, text);
                JsonObject data = new JsonObject();
                data.addProperty("captcha", captchaImage(text));
                return ok(data);
            }
            case "input_user_info": {
                if (!useCaptcha(org, me, str(body, query, "captcha_code"))) {
                    return wrongCaptcha();
                }
                Dept dept = org.depts.get(str(body, query, "user_org_id"));
                String account = str(body, query, "account");
                if (dept == null) {
                    return noDept();
                }
                if (account == null || account.trim().isEmpty()) {
                    return error(21001, "IVM.10000005", "The account is missing.");
                }
                CloudState.Account a = s.account(account);
                if (a == null) {
                    a = s.addAccount(account, "");
                }
                if (a.enterpriseRoles.containsKey(org.enterpriseId)) {
                    return error(21013, "EUMS.10000013", "The account is already a member.");
                }
                int role = integer(body, query, "user_role", 2);
                if (role == 1 && managers(s, org) >= MAX_MANAGERS) {
                    return error(21014, "EUMS.10000014", "The enterprise has as many managers as it may.");
                }
                String nickname = str(body, query, "nickname");
                if (nickname != null && !nickname.isEmpty()) {
                    a.nickname = nickname;
                }
                s.join(a, s.enterprises.get(org.enterpriseId), role);
                org.memberDept.put(a.userId, dept.id);
                // The new member joins once they accept the invitation.
                org.memberStatus.put(a.userId, 0);
                return ok(new JsonObject());
            }
            case "reinvite_user": {
                if (!useCaptcha(org, me, str(body, query, "captcha_code"))) {
                    return wrongCaptcha();
                }
                CloudState.Account a = s.account(str(body, query, "account"));
                if (a == null || !a.enterpriseRoles.containsKey(org.enterpriseId)) {
                    return noUser();
                }
                org.memberStatus.put(a.userId, 0);
                return ok(new JsonObject());
            }
            case "delete_enterprise_user":
                for (String userId : strings(body, "user_ids")) {
                    CloudState.Account a = s.accountsById.get(userId);
                    if (a == null || a == me) {
                        return a == null ? noUser() : error(21015, "EUMS.10000015", "You cannot remove yourself.");
                    }
                }
                for (String userId : strings(body, "user_ids")) {
                    s.accountsById.get(userId).enterpriseRoles.remove(org.enterpriseId);
                    org.memberDept.remove(userId);
                    org.memberStatus.remove(userId);
                    org.memberDevices.remove(userId);
                    org.memberDeviceOrgs.remove(userId);
                }
                return ok(new JsonObject());
            case "move_user_org": {
                Dept target = org.depts.get(str(body, query, "target_user_org_id"));
                if (target == null) {
                    return noDept();
                }
                for (String userId : strings(body, "user_ids")) {
                    if (!org.memberDept.containsKey(memberKey(s, org, userId))) {
                        return noUser();
                    }
                }
                for (String userId : strings(body, "user_ids")) {
                    org.memberDept.put(memberKey(s, org, userId), target.id);
                }
                return ok(new JsonObject());
            }
            case "modify_user_info": {
                CloudState.Account a = s.accountsById.get(str(body, query, "user_id"));
                if (a == null || !a.enterpriseRoles.containsKey(org.enterpriseId)) {
                    return noUser();
                }
                int role = integer(body, query, "user_role", a.enterpriseRoles.get(org.enterpriseId));
                if (role == 1 && a.enterpriseRoles.get(org.enterpriseId) != 1 && managers(s, org) >= MAX_MANAGERS) {
                    return error(21014, "EUMS.10000014", "The enterprise has as many managers as it may.");
                }
                String nickname = str(body, query, "nickname");
                if (nickname != null && !nickname.isEmpty()) {
                    a.nickname = nickname;
                }
                a.enterpriseRoles.put(org.enterpriseId, role);
                return ok(new JsonObject());
            }
            case "get_user": {
                CloudState.Account a = s.accountsById.get(str(body, query, "user_id"));
                if (a == null || !a.enterpriseRoles.containsKey(org.enterpriseId)) {
                    return noUser();
                }
                JsonObject data = new JsonObject();
                data.addProperty("account", a.account);
                data.addProperty("nickname", a.nickname);
                data.addProperty("user_role", String.valueOf(a.enterpriseRoles.get(org.enterpriseId)));
                // An account the enterprise made (no password of its own yet) is the enterprise's to
                // rename and re-role (3); a self-registered one (0) keeps its own name.
                data.addProperty("userType", a.password == null || a.password.isEmpty() ? 3 : 0);
                data.addProperty("user_org_name", org.depts.get(deptOf(s, org, a)).name);
                return ok(data);
            }
            case "query_user_org": {
                String keyword = str(body, query, "nickname");
                String needle = keyword == null ? "" : keyword;
                JsonArray users = new JsonArray();
                for (CloudState.Account a : s.accountsById.values()) {
                    if (a.enterpriseRoles.containsKey(org.enterpriseId) && a.nickname.contains(needle)) {
                        users.add(userJson(s, org, a));
                    }
                }
                JsonArray depts = new JsonArray();
                for (Dept d : org.depts.values()) {
                    if (d.name.contains(needle)) {
                        depts.add(deptJson(s, org, d));
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("user_total", users.size());
                data.add("user_items", users);
                data.addProperty("user_org_total", depts.size());
                data.add("user_org_items", depts);
                return ok(data);
            }
            case "query_account_status": {
                // 1 joined, 0 invited, 2 not in the enterprise (can be added).
                JsonArray list = new JsonArray();
                for (String account : strings(body, "user_accounts")) {
                    String plain = account.replace(" ", "");
                    CloudState.Account a = s.account(plain);
                    int status = 2;
                    if (a != null && a.enterpriseRoles.containsKey(org.enterpriseId)) {
                        status = statusOf(s, org, a);
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("account", plain);
                    item.addProperty("status", status);
                    list.add(item);
                }
                return ok(list);
            }
            case "join_enterprise":
            case "reject_enterprise": {
                if (!me.enterpriseRoles.containsKey(org.enterpriseId)) {
                    return error(21005, "EUMS.10000002", "There is no invitation from this enterprise.");
                }
                if ("join_enterprise".equals(name)) {
                    org.memberStatus.put(me.userId, 1);
                } else {
                    me.enterpriseRoles.remove(org.enterpriseId);
                    org.memberDept.remove(me.userId);
                    org.memberStatus.remove(me.userId);
                }
                return ok(new JsonObject());
            }
            default:
                return devices(s, org, name, body, query);
        }
    }

    /** Devices and device organizations given to members. */
    private static JsonObject devices(CloudState s, Org org, String name, JsonObject body, Map<String, String> query) {
        String userId = str(body, query, "user_id");
        switch (name) {
            case "get_user_device_org_list": {
                JsonArray list = new JsonArray();
                for (String id : org.memberDeviceOrgs.getOrDefault(userId, new LinkedHashSet<>())) {
                    JsonObject o = CloudServer.devices().orgJson(s.enterprises.get(org.enterpriseId), id);
                    if (o == null) {
                        o = new JsonObject();
                        o.addProperty("device_org_id", id);
                    }
                    list.add(o);
                }
                return ok(list);
            }
            case "get_user_device_list": {
                JsonArray list = new JsonArray();
                for (String id : org.memberDevices.getOrDefault(userId, new LinkedHashSet<>())) {
                    JsonObject d = new JsonObject();
                    d.addProperty("device_id", id);
                    list.add(d);
                }
                return ok(list);
            }
            case "add_user_devices":
                org.memberDevices.computeIfAbsent(str(body, query, "operator"), k -> new LinkedHashSet<>())
                        .addAll(strings(body, "device_ids"));
                return ok(new JsonObject());
            case "batch_modify_user_device_org":
                org.memberDeviceOrgs.put(userId, new LinkedHashSet<>(strings(body, "device_org_ids")));
                return ok(new JsonObject());
            case "add_single_operator":
                org.memberDevices.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(str(body, query, "device_id"));
                return ok(new JsonObject());
            case "del_single_operator":
            case "del_device_power":
                org.memberDevices.getOrDefault(userId, new LinkedHashSet<>()).remove(str(body, query, "device_id"));
                return ok(new JsonObject());
            case "del_device_org_power":
                org.memberDeviceOrgs.getOrDefault(userId, new LinkedHashSet<>()).remove(str(body, query, "device_org_id"));
                return ok(new JsonObject());
            case "get_devices_org_info": {
                JsonArray list = new JsonArray();
                for (String id : strings(body, "device_ids")) {
                    JsonObject d = new JsonObject();
                    d.addProperty("device_id", id);
                    d.add("device_orgs", new JsonArray());
                    list.add(d);
                }
                JsonObject data = new JsonObject();
                data.add("devices", list);
                return ok(data);
            }
            default:
                return null;
        }
    }

    /** The enterprise's devices by state. */
    private static JsonObject statistics(CloudState s, String enterpriseId) {
        CloudState.Enterprise e = enterpriseId == null ? null : s.enterprises.get(enterpriseId);
        JsonObject data = new JsonObject();
        data.addProperty("total", e == null ? 0 : CloudServer.devices().deviceCount(e, null));
        data.addProperty("online", e == null ? 0 : CloudServer.devices().deviceCount(e, true));
        data.addProperty("offline", e == null ? 0 : CloudServer.devices().deviceCount(e, false));
        data.addProperty("abnormal", 0);
        data.addProperty("opened", "0");
        data.addProperty("closed", "0");
        return data;
    }

    static synchronized Org org(CloudState s, String enterpriseId) {
        Map<String, Org> orgs = STATES.computeIfAbsent(s, k -> new LinkedHashMap<>());
        return orgs.computeIfAbsent(enterpriseId, Org::new);
    }

    private static Dept root(CloudState s, Org org) {
        for (Dept d : org.depts.values()) {
            if (d.parentId == null) {
                return d;
            }
        }
        CloudState.Enterprise e = s.enterprises.get(org.enterpriseId);
        Dept root = new Dept(org.enterpriseId + "-0", e == null ? org.enterpriseId : e.name, null, 0);
        org.depts.put(root.id, root);
        return root;
    }

    /** Members of the enterprise who were never placed sit in the root department. */
    private static String deptOf(CloudState s, Org org, CloudState.Account a) {
        return org.memberDept.computeIfAbsent(a.userId, k -> root(s, org).id);
    }

    private static String memberKey(CloudState s, Org org, String userId) {
        CloudState.Account a = s.accountsById.get(userId);
        if (a != null && a.enterpriseRoles.containsKey(org.enterpriseId)) {
            deptOf(s, org, a);
        }
        return userId;
    }

    private static int statusOf(CloudState s, Org org, CloudState.Account a) {
        return org.memberStatus.getOrDefault(a.userId, 1);
    }

    private static int managers(CloudState s, Org org) {
        int n = 0;
        for (CloudState.Account a : s.accountsById.values()) {
            Integer role = a.enterpriseRoles.get(org.enterpriseId);
            if (role != null && role == 1) {
                n++;
            }
        }
        return n;
    }

    private static JsonArray children(CloudState s, Org org, String parentId) {
        // Every member is placed before counting, so the counts include those never placed.
        for (CloudState.Account a : new ArrayList<>(s.accountsById.values())) {
            if (a.enterpriseRoles.containsKey(org.enterpriseId)) {
                deptOf(s, org, a);
            }
        }
        JsonArray list = new JsonArray();
        for (Dept d : org.depts.values()) {
            if (parentId.equals(d.parentId)) {
                list.add(deptJson(s, org, d));
            }
        }
        return list;
    }

    private static JsonObject deptJson(CloudState s, Org org, Dept d) {
        List<String> below = new ArrayList<>();
        collect(org, d.id, below);
        int total = 0;
        int active = 0;
        boolean leaf = true;
        for (Dept other : org.depts.values()) {
            if (d.id.equals(other.parentId)) {
                leaf = false;
            }
        }
        for (Map.Entry<String, String> e : org.memberDept.entrySet()) {
            if (below.contains(e.getValue())) {
                total++;
                if (org.memberStatus.getOrDefault(e.getKey(), 1) == 1) {
                    active++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_org_id", d.id);
        o.addProperty("user_org_name", d.name);
        o.addProperty("user_org_level", d.level);
        o.addProperty("is_leaf", leaf ? 1 : 0);
        o.addProperty("user_total", total);
        o.addProperty("user_active_total", active);
        return o;
    }

    private static void collect(Org org, String id, List<String> out) {
        out.add(id);
        for (Dept d : org.depts.values()) {
            if (id.equals(d.parentId)) {
                collect(org, d.id, out);
            }
        }
    }

    private static JsonObject userJson(CloudState s, Org org, CloudState.Account a) {
        String deptId = deptOf(s, org, a);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", a.userId);
        o.addProperty("account", a.account);
        o.addProperty("nickname", a.nickname);
        o.addProperty("user_org_id", deptId);
        o.addProperty("user_org_level", org.depts.get(deptId).level);
        o.addProperty("user_role", a.enterpriseRoles.get(org.enterpriseId));
        o.addProperty("user_status", statusOf(s, org, a));
        return o;
    }

    private static boolean useCaptcha(Org org, CloudState.Account me, String typed) {
        String expected = org.captchas.remove(me.userId);
        return expected != null && expected.equalsIgnoreCase(typed == null ? "" : typed.trim());
    }

    private static String captchaText() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }

    /** The captcha as a small PNG in a data URL: dark text on a light ground. */
    private static String captchaImage(String text) {
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEE, 0xEE, 0xEE));
        g.fillRect(0, 0, 96, 40);
        g.setColor(new Color(0x22, 0x22, 0x22));
        g.setFont(g.getFont().deriveFont(22f));
        g.drawString(text, 14, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static List<String> strings(JsonObject body, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = body.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    private static int integer(JsonObject body, Map<String, String> query, String key, int def) {
        String s = str(body, query, key);
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject noDept() {
        return error(21017, "EUMS.10000017", "The department does not exist.");
    }

    private static JsonObject noUser() {
        return error(21018, "EUMS.10000018", "The member does not exist.");
    }

    private static JsonObject wrongCaptcha() {
        return error(21007, "IVM.20000003", "The captcha is wrong.");
    }

    /** Whether another department under the parent has the name. */
    private static boolean nameTaken(Org org, String parentId, String name, Dept renamed) {
        for (Dept d : org.depts.values()) {
            if (d != renamed && parentId != null && parentId.equals(d.parentId) && d.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject nameExists() {
        return error(21047, "EUMS.10000047", "A department with this name exists.");
    }
}
