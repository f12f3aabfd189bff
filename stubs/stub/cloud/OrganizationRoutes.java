// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// requests of the device organization tree (area A04) over the organizations and devices that
// EnterpriseDevices holds: the children and devices of one organization, the whole path of an
// organization, the search of organizations and devices by name, the organizations and devices
// of a user, and the information of an enterprise. CloudServer hands every request to route(..);
// null means "not one of these requests".
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class OrganizationRoutes {

    private OrganizationRoutes() {
    }

    static JsonObject route(CloudState s, EnterpriseDevices store, String method, String path,
            Map<String, String> query, JsonObject body, CloudState.Account me) {
        switch (path) {
            case "/v2/eudms/devices/get_org_by_parent_id":
            case "/v2/eudms/devices/query_whole_path":
            case "/v2/eudms/devices/query_device_and_org":
            case "/v2/eudms/devices/get_user_device_org_list":
            case "/v2/eudms/devices/get_user_device_list":
            case "/v2/eums/get_app_enterprise_info":
                break;
            default:
                return null;
        }
        if (me == null) {
            return CloudServer.fail(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        CloudState.Enterprise e = s.enterprises.get(param(query, body, "enterprise_id"));
        if (e == null || !me.enterpriseRoles.containsKey(e.enterpriseId)) {
            return CloudServer.fail(22150, "IVM.20000150", "The enterprise does not exist or the user is not in it.");
        }
        synchronized (store) {
            Map<String, EnterpriseDevices.Org> orgs = store.orgsOf(e);
            Map<String, EnterpriseDevices.Device> devices = store.devicesIn(e);
            switch (path) {
                case "/v2/eudms/devices/get_org_by_parent_id": {
                    EnterpriseDevices.Org parent = org(orgs, param(query, body, "device_org_id"));
                    if (parent == null) {
                        return CloudServer.fail(22001, "IVM.20000001", "The organization does not exist.");
                    }
                    JsonArray orgList = new JsonArray();
                    for (EnterpriseDevices.Org o : orgs.values()) {
                        if (parent.id.equals(o.parentId)) {
                            orgList.add(orgJson(orgs, devices, o));
                        }
                    }
                    JsonArray deviceList = new JsonArray();
                    for (EnterpriseDevices.Device d : devices.values()) {
                        if (parent.id.equals(d.orgId)) {
                            deviceList.add(devJson(d));
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.add("org_list", orgList);
                    data.add("device_list", deviceList);
                    return CloudServer.success(data);
                }
                case "/v2/eudms/devices/query_whole_path": {
                    EnterpriseDevices.Org o = org(orgs, param(query, body, "device_org_id"));
                    if (o == null) {
                        return CloudServer.fail(22001, "IVM.20000001", "The organization does not exist.");
                    }
                    List<String> names = new ArrayList<>();
                    List<String> ids = new ArrayList<>();
                    for (EnterpriseDevices.Org p = o; p != null; p = orgs.get(p.parentId)) {
                        names.add(p.name);
                        ids.add(p.id);
                    }
                    Collections.reverse(names);
                    Collections.reverse(ids);
                    JsonObject data = new JsonObject();
                    data.addProperty("all_path", String.join("/", names));
                    data.addProperty("all_path_org_id", String.join("/", ids));
                    return CloudServer.success(data);
                }
                case "/v2/eudms/devices/query_device_and_org": {
                    String q = param(query, body, "query_name").toLowerCase(Locale.ROOT);
                    JsonArray orgList = new JsonArray();
                    for (EnterpriseDevices.Org o : orgs.values()) {
                        if (!q.isEmpty() && o.name.toLowerCase(Locale.ROOT).contains(q)) {
                            orgList.add(orgJson(orgs, devices, o));
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.add("device_orgs", orgList);
                    data.add("devices", matchingDevices(devices, q));
                    return CloudServer.success(data);
                }
                case "/v2/eudms/devices/get_user_device_org_list": {
                    // Every member manages the whole tree here: the top organization.
                    JsonArray list = new JsonArray();
                    list.add(orgJson(orgs, devices, store.rootOrg(e)));
                    return CloudServer.success(list);
                }
                case "/v2/eudms/devices/get_user_device_list":
                    return CloudServer.success(matchingDevices(devices, ""));
                default: {
                    JsonObject data = new JsonObject();
                    data.addProperty("enterprise_id", e.enterpriseId);
                    data.addProperty("enterprise_name", e.name);
                    data.addProperty("enterprise_type", "");
                    data.addProperty("enterprise_address", "");
                    data.addProperty("logo", "");
                    data.addProperty("invite_account", me.account);
                    return CloudServer.success(data);
                }
            }
        }
    }

    /** The organization by id; "0" or no id is the top organization. */
    private static EnterpriseDevices.Org org(Map<String, EnterpriseDevices.Org> orgs, String id) {
        if (id.isEmpty() || "0".equals(id)) {
            for (EnterpriseDevices.Org o : orgs.values()) {
                if ("0".equals(o.parentId)) {
                    return o;
                }
            }
        }
        return orgs.get(id);
    }

    private static JsonArray matchingDevices(Map<String, EnterpriseDevices.Device> devices, String q) {
        JsonArray list = new JsonArray();
        for (EnterpriseDevices.Device d : devices.values()) {
            if (q.isEmpty() || d.name.toLowerCase(Locale.ROOT).contains(q) || d.id.toLowerCase(Locale.ROOT).contains(q)) {
                list.add(devJson(d));
            }
        }
        return list;
    }

    private static JsonObject orgJson(Map<String, EnterpriseDevices.Org> orgs,
            Map<String, EnterpriseDevices.Device> devices, EnterpriseDevices.Org o) {
        int level = 0;
        for (EnterpriseDevices.Org p = orgs.get(o.parentId); p != null; p = orgs.get(p.parentId)) {
            level++;
        }
        boolean leaf = true;
        for (EnterpriseDevices.Org c : orgs.values()) {
            leaf &= !o.id.equals(c.parentId);
        }
        int cameras = 0;
        int online = 0;
        for (EnterpriseDevices.Device d : devices.values()) {
            if (isUnder(orgs, d.orgId, o.id)) {
                cameras++;
                online += d.online ? 1 : 0;
            }
        }
        JsonObject j = new JsonObject();
        j.addProperty("device_org_id", o.id);
        j.addProperty("device_org_name", o.name);
        j.addProperty("device_org_parent_id", o.parentId);
        j.addProperty("device_org_level", level + 1);
        j.addProperty("is_leaf", leaf ? 1 : 0);
        j.addProperty("camera_count", cameras);
        j.addProperty("camera_online_count", online);
        return j;
    }

    private static boolean isUnder(Map<String, EnterpriseDevices.Org> orgs, String orgId, String ancestorId) {
        for (EnterpriseDevices.Org p = orgs.get(orgId); p != null; p = orgs.get(p.parentId)) {
            if (p.id.equals(ancestorId)) {
                return true;
            }
        }
        return false;
    }

    /** A device in the form of the organization lists (status 1 online, 0 offline). */
    private static JsonObject devJson(EnterpriseDevices.Device d) {
        JsonObject j = new JsonObject();
        j.addProperty("device_id", d.id);
        j.addProperty("device_name", d.name);
        j.addProperty("device_type", d.type);
        j.addProperty("device_status", d.online ? 1 : 0);
        j.addProperty("online_state", d.online ? 1 : 0);
        j.addProperty("connect_type", 1);
        j.addProperty("channel_total", d.channels);
        j.addProperty("device_org_id", d.orgId);
        return j;
    }

    private static String param(Map<String, String> query, JsonObject body, String key) {
        String value = query.get(key);
        if (value != null) {
            return value;
        }
        JsonElement e = body == null ? null : body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
