// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// requests of the device organization tree that no other route answers, over the
// organizations EnterpriseDevices holds: the whole path of an organization and the information of
// an enterprise. CloudServer hands every request to route(..); null means "not one of these
// requests".
package stub.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class OrganizationRoutes {

    private OrganizationRoutes() {
    }

    static JsonObject route(CloudState s, EnterpriseDevices store, String method, String path,
            Map<String, String> query, JsonObject body, CloudState.Account me) {
        switch (path) {
            case "/v2/eudms/devices/query_whole_path":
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
            switch (path) {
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

    private static String param(Map<String, String> query, JsonObject body, String key) {
        String value = query.get(key);
        if (value != null) {
            return value;
        }
        JsonElement e = body == null ? null : body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
