// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// face-attendance commands of a camera (area A04). A camera's sign-ins (who it saw on which day,
// first and last time) are kept per channel ("deviceId/channelId", signIn). attendance_summary
// counts the people of the asked groups against the work times over the asked days and opens a
// session with their records; attendance_export pages that session's records.
// CloudServer hands every request to route(..); null means "not an attendance request".
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AttendanceRoutes {

    private static final class Sign {
        final long group;
        final int faceId;
        final String name;
        final String date;
        final String in;
        final String back;

        Sign(long group, int faceId, String name, String date, String in, String back) {
            this.group = group;
            this.faceId = faceId;
            this.name = name;
            this.date = date;
            this.in = in;
            this.back = back;
        }
    }

    private static CloudState sOwner;
    private static final Map<String, List<Sign>> SIGNS = new LinkedHashMap<>();
    /** Session id to the records of the people it counted, one object a person. */
    private static final Map<String, List<JsonObject>> SESSIONS = new LinkedHashMap<>();
    private static int sNextSession = 1;

    private AttendanceRoutes() {
    }

    /** A person of a group seen by a channel on a day (yyyyMMdd), first at in and last at back (HH:mm). */
    public static synchronized void signIn(CloudState s, String deviceId, String channelId, long group, int faceId,
            String name, String date, String in, String back) {
        own(s);
        SIGNS.computeIfAbsent(deviceId + "/" + channelId, k -> new ArrayList<>())
                .add(new Sign(group, faceId, name, date, in, back));
    }

    private static void own(CloudState s) {
        if (s != sOwner) {
            sOwner = s;
            SIGNS.clear();
            SESSIONS.clear();
        }
    }

    static synchronized JsonObject route(CloudState s, String method, String path, Map<String, String> query,
            JsonObject body, CloudState.Account me) {
        own(s);
        boolean sendCmd = path.startsWith("/v1/udms/send_cmd/") || path.startsWith("/v2/eudms/send_cmd/");
        String command = body == null || !body.has("method") ? "" : body.get("method").getAsString();
        if (!sendCmd || !command.equals("attendance_summary") && !command.equals("attendance_export")) {
            return null;
        }
        if (me == null) {
            return CloudServer.fail(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        String[] ids = path.substring(path.indexOf("/send_cmd/") + "/send_cmd/".length()).split("/");
        int first = path.startsWith("/v2/") ? 1 : 0;
        JsonObject param = body.has("param") && body.get("param").isJsonObject()
                ? body.getAsJsonObject("param") : new JsonObject();
        List<Sign> signs = SIGNS.getOrDefault(ids[first] + "/" + ids[first + 1], new ArrayList<>());
        return command.equals("attendance_summary") ? summary(command, signs, param) : export(command, param);
    }

    private static JsonObject summary(String command, List<Sign> signs, JsonObject param) {
        Set<Long> groups = new LinkedHashSet<>();
        if (param.has("groups_id") && param.get("groups_id").isJsonArray()) {
            for (JsonElement g : param.getAsJsonArray("groups_id")) {
                groups.add(g.getAsLong());
            }
        }
        int signIn = minutes(str(param, "sign_in"));
        int signBack = minutes(str(param, "sign_back"));
        String start = str(param, "start_date");
        String end = str(param, "end_date");
        Map<Integer, JsonObject> people = new LinkedHashMap<>();
        int actual = 0;
        int tardy = 0;
        int early = 0;
        for (Sign sign : signs) {
            if (!groups.contains(sign.group)) {
                continue;
            }
            JsonObject person = people.computeIfAbsent(sign.faceId, id -> {
                JsonObject p = new JsonObject();
                p.addProperty("face_id", sign.faceId);
                p.addProperty("group_id", sign.group);
                p.addProperty("name", sign.name);
                p.add("sign_records", new JsonArray());
                return p;
            });
            if (sign.date.compareTo(start) < 0 || sign.date.compareTo(end) > 0) {
                continue;
            }
            JsonObject record = new JsonObject();
            record.addProperty("date", sign.date);
            record.addProperty("month", sign.date.substring(0, 6));
            record.addProperty("sign_in", sign.in);
            record.addProperty("sign_back", sign.back);
            person.getAsJsonArray("sign_records").add(record);
        }
        for (Sign sign : signs) {
            JsonObject person = people.get(sign.faceId);
            if (person == null || person.has("counted") || person.getAsJsonArray("sign_records").size() == 0) {
                continue;
            }
            person.addProperty("counted", true);
            actual++;
            boolean late = false;
            boolean left = false;
            for (JsonElement r : person.getAsJsonArray("sign_records")) {
                late |= minutes(str(r.getAsJsonObject(), "sign_in")) > signIn;
                left |= minutes(str(r.getAsJsonObject(), "sign_back")) < signBack;
            }
            tardy += late ? 1 : 0;
            early += left ? 1 : 0;
        }
        String session = "att-" + sNextSession++;
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject person : people.values()) {
            person.remove("counted");
            records.add(person);
        }
        SESSIONS.put(session, records);
        JsonObject result = new JsonObject();
        result.addProperty("session_id", session);
        result.addProperty("required_count", people.size());
        result.addProperty("actual_count", actual);
        result.addProperty("tardy_count", tardy);
        result.addProperty("early_count", early);
        result.addProperty("absent_count", people.size() - actual);
        return answer(command, result);
    }

    private static JsonObject export(String command, JsonObject param) {
        List<JsonObject> records = SESSIONS.get(str(param, "session_id"));
        if (records == null) {
            JsonObject error = answer(command, new JsonObject());
            error.getAsJsonObject("data").getAsJsonObject("error").addProperty("error_code", 1);
            return error;
        }
        int page = Math.max(1, param.has("page") ? param.get("page").getAsInt() : 1);
        int size = Math.max(1, param.has("page_size") ? param.get("page_size").getAsInt() : 20);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
            list.add(records.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("record_count", records.size());
        result.add("records", list);
        return answer(command, result);
    }

    private static JsonObject answer(String command, JsonObject result) {
        return SmartTaskRoutes.commandAnswer(command, result);
    }

    /** "HH:mm" as minutes of the day; anything else as 0. */
    private static int minutes(String time) {
        String[] parts = time == null ? new String[0] : time.split(":");
        try {
            return parts.length < 2 ? 0 : Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
