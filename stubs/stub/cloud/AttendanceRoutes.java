// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// face-attendance commands of a camera. A camera's sign-ins (who it saw on which day,
// first and last time) are kept per channel ("deviceId/channelId", signIn). attendance_summary
// counts the people of the asked groups against the work times over the asked days and opens a
// session with their records: each sign-in typed from the work times (normal, tardy, early,
// tardy_early), and an absence for each asked work day up to today a person was not seen on;
// attendance_export pages that session's records.
// CloudServer hands every request to route(..); null means "not an attendance request".
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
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
            JsonObject record = record(sign.date);
            record.addProperty("sign_in", sign.in);
            record.addProperty("sign_back", sign.back);
            boolean late = minutes(sign.in) > signIn;
            boolean left = minutes(sign.back) < signBack;
            record.addProperty("sign_type", late && left ? "tardy_early" : late ? "tardy" : left ? "early" : "normal");
            person.getAsJsonArray("sign_records").add(record);
        }
        List<String> days = workDays(param, start, end);
        for (JsonObject person : people.values()) {
            JsonArray records = person.getAsJsonArray("sign_records");
            Set<String> seen = new LinkedHashSet<>();
            boolean came = records.size() > 0;
            boolean late = false;
            boolean left = false;
            for (JsonElement r : records) {
                String type = str(r.getAsJsonObject(), "sign_type");
                seen.add(str(r.getAsJsonObject(), "date"));
                late |= type.startsWith("tardy");
                left |= type.endsWith("early");
            }
            // A requested day the person was not seen is an absence.
            for (String day : days) {
                if (!seen.contains(day)) {
                    JsonObject absence = record(day);
                    absence.addProperty("sign_type", "absence");
                    records.add(absence);
                }
            }
            actual += came ? 1 : 0;
            tardy += late ? 1 : 0;
            early += left ? 1 : 0;
        }
        String session = "att-" + sNextSession++;
        SESSIONS.put(session, new ArrayList<>(people.values()));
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

    private static JsonObject record(String date) {
        JsonObject record = new JsonObject();
        record.addProperty("date", date);
        record.addProperty("month", date.substring(0, 6));
        return record;
    }

    /** The days (yyyyMMdd) from start to end, up to today, on the requested work days ("Monday" ...). */
    private static List<String> workDays(JsonObject param, String start, String end) {
        Set<DayOfWeek> weekDays = new LinkedHashSet<>();
        if (param.has("work_day") && param.get("work_day").isJsonArray()) {
            for (JsonElement d : param.getAsJsonArray("work_day")) {
                weekDays.add(DayOfWeek.valueOf(d.getAsString().toUpperCase(Locale.ROOT)));
            }
        }
        List<String> days = new ArrayList<>();
        LocalDate last = LocalDate.parse(end, DateTimeFormatter.BASIC_ISO_DATE);
        for (LocalDate day = LocalDate.parse(start, DateTimeFormatter.BASIC_ISO_DATE);
                !day.isAfter(last) && !day.isAfter(LocalDate.now(ZoneId.of("GMT+08:00"))); day = day.plusDays(1)) {
            if (weekDays.contains(day.getDayOfWeek())) {
                days.add(day.format(DateTimeFormatter.BASIC_ISO_DATE));
            }
        }
        return days;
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
