// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// alarm voice and alarm light requests of a channel. Each channel holds the voice
// files uploaded to it, and per alarm type one voice linkage (switch, file, play count) and one
// light linkage (switch, frequency, time, light type). Text to voice answers a silent 8 kHz mono
// WAV whose length follows the text (no speech engine here). CloudServer hands every request to
// route(..); null means "not one of these requests".
package stub.cloud;

import static stub.cloud.CloudServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlarmVoiceRoutes {

    /** How many voice files one channel holds. */
    public static final int VOICE_LIMIT = 6;

    private static final Pattern ALARM = Pattern.compile(
            "^/v1/([^/]+)/devices/([^/]+)/channels/([^/]+)/alarms/(alarm-voices|alarm-twinkles)(/.*)?$");
    /** The channels a voice file can be shared to. */
    private static final Pattern SHARE_TARGETS = Pattern.compile("^/v1/([^/]+)/alarms/alarms-voices/([^/]+)/devices$");
    private static final Pattern TEXT_TO_VOICE = Pattern.compile("^/v1/udms/([^/]+)/voices$");

    static final class Voice {
        final String fileName;
        final String data;

        Voice(String fileName, String data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static CloudState sOwner;
    /** "deviceId/channelId" to its voice files by name. */
    private static final Map<String, Map<String, Voice>> VOICES = new LinkedHashMap<>();
    /** "deviceId/channelId/ALARM_TYPE" to the voice or light linkage saved for it. */
    private static final Map<String, JsonObject> VOICE_LINKS = new LinkedHashMap<>();
    private static final Map<String, JsonObject> LIGHT_LINKS = new LinkedHashMap<>();

    private AlarmVoiceRoutes() {
    }

    /** The names of a channel's voice files, for a test to look at. */
    public static synchronized java.util.Set<String> voicesOf(String deviceId, String channelId) {
        Map<String, Voice> voices = VOICES.get(deviceId + "/" + channelId);
        return voices == null ? java.util.Collections.emptySet() : new java.util.LinkedHashSet<>(voices.keySet());
    }

    /** The light linkage saved for a channel's alarm type, for a test to look at. */
    public static synchronized JsonObject lightLinkage(String deviceId, String channelId, String alarmType) {
        return LIGHT_LINKS.get(deviceId + "/" + channelId + "/" + alarmType.toUpperCase(Locale.ROOT));
    }

    /** The voice linkage saved for a channel's alarm type, for a test to look at. */
    public static synchronized JsonObject voiceLinkage(String deviceId, String channelId, String alarmType) {
        return VOICE_LINKS.get(deviceId + "/" + channelId + "/" + alarmType.toUpperCase(Locale.ROOT));
    }

    static synchronized JsonObject route(CloudState s, String method, String path, Map<String, String> query,
            JsonObject body, CloudState.Account me) {
        if (s != sOwner) {
            sOwner = s;
            VOICES.clear();
            VOICE_LINKS.clear();
            LIGHT_LINKS.clear();
        }
        Matcher alarm = ALARM.matcher(path);
        Matcher tts = TEXT_TO_VOICE.matcher(path);
        Matcher targets = SHARE_TARGETS.matcher(path);
        if (targets.matches() && "GET".equals(method)) {
            if (me == null || !targets.group(1).equals(me.userId)) {
                return fail(21016, "IVM.10000002", "The token is invalid or has expired.");
            }
            JsonArray channels = OnboardRoutes.channelsOf(me);
            JsonObject data = new JsonObject();
            data.add("channels", channels);
            data.addProperty("total", channels.size());
            return CloudServer.success(data);
        }
        if (!alarm.matches() && !tts.matches()) {
            return null;
        }
        if (me == null) {
            return fail(21016, "IVM.10000002", "The token is invalid or has expired.");
        }
        if (!(alarm.matches() ? alarm.group(1) : tts.group(1)).equals(me.userId)) {
            return fail(21016, "IVM.10000001", "Authentication failed.");
        }
        if (tts.matches()) {
            return "POST".equals(method) ? textToVoice(param(query, body, "text")) : null;
        }
        String channel = alarm.group(2) + "/" + alarm.group(3);
        String rest = alarm.group(5) == null ? "" : alarm.group(5);
        Map<String, Voice> voices = VOICES.computeIfAbsent(channel, k -> new LinkedHashMap<>());
        String alarmType = param(query, body, "alarm_type").toUpperCase(Locale.ROOT);
        if ("alarm-twinkles".equals(alarm.group(4))) {
            if (!"/linkage".equals(rest)) {
                return null;
            }
            if ("GET".equals(method)) {
                JsonObject link = LIGHT_LINKS.get(channel + "/" + alarmType);
                return CloudServer.success(link == null ? lightDefaults() : link);
            }
            if ("POST".equals(method)) {
                JsonObject link = new JsonObject();
                link.addProperty("twinkle_switch", param(query, body, "twinkle_switch"));
                link.addProperty("twinkle_frequency", param(query, body, "twinkle_frequency"));
                link.addProperty("twinkle_time", param(query, body, "twinkle_time"));
                link.addProperty("light_type", param(query, body, "light_type"));
                LIGHT_LINKS.put(channel + "/" + alarmType, link);
                return CloudServer.success(new JsonObject());
            }
            return null;
        }
        if ("/list".equals(rest) && "GET".equals(method)) {
            JsonArray list = new JsonArray();
            for (Voice v : voices.values()) {
                list.add(voiceJson(v, alarm.group(2), alarm.group(3), false));
            }
            JsonObject data = new JsonObject();
            data.add("alarm_voice", list);
            return CloudServer.success(data);
        }
        if ("/linkage".equals(rest) && "GET".equals(method)) {
            JsonObject link = VOICE_LINKS.get(channel + "/" + alarmType);
            return CloudServer.success(link == null ? voiceDefaults() : link);
        }
        String[] parts = rest.split("/");
        if (parts.length == 3 && "linkage".equals(parts[2]) && "POST".equals(method)) {
            if (!voices.containsKey(parts[1])) {
                return fail(22404, "IVM.10027013", "The voice file does not exist.");
            }
            JsonObject link = new JsonObject();
            link.addProperty("audio_switch", param(query, body, "audio_switch"));
            link.addProperty("file_name", parts[1]);
            link.addProperty("audio_count", param(query, body, "audio_count"));
            VOICE_LINKS.put(channel + "/" + alarmType, link);
            return CloudServer.success(new JsonObject());
        }
        if (parts.length != 2 || parts[1].isEmpty()) {
            return null;
        }
        String fileName = parts[1];
        switch (method) {
            case "GET": {
                Voice v = voices.get(fileName);
                return v == null ? fail(22404, "IVM.10027013", "The voice file does not exist.")
                        : CloudServer.success(voiceJson(v, alarm.group(2), alarm.group(3), true));
            }
            case "POST":
                return addVoice(voices, fileName, param(query, body, "voice"), param(query, body, "sha256"));
            case "DELETE":
                if (voices.remove(fileName) == null) {
                    return fail(22404, "IVM.10027013", "The voice file does not exist.");
                }
                VOICE_LINKS.entrySet().removeIf(e -> e.getKey().startsWith(channel + "/")
                        && fileName.equals(str(e.getValue(), "file_name")));
                return CloudServer.success(new JsonObject());
            default:
                return null;
        }
    }

    private static JsonObject addVoice(Map<String, Voice> voices, String fileName, String voice, String sha256) {
        if (voice.isEmpty() || !sha256(voice).equalsIgnoreCase(sha256)) {
            return fail(22001, "IVM.20000001", "The voice file is damaged.");
        }
        try {
            Base64.getDecoder().decode(voice);
        } catch (IllegalArgumentException e) {
            return fail(22001, "IVM.20000001", "The voice file is damaged.");
        }
        if (voices.containsKey(fileName)) {
            return fail(22409, "IVM.10027011", "A voice file with this name exists.");
        }
        if (voices.size() >= VOICE_LIMIT) {
            return fail(22410, "IVM.10027012", "The channel holds the most voice files it can.");
        }
        voices.put(fileName, new Voice(fileName, voice));
        return CloudServer.success(new JsonObject());
    }

    private static JsonObject textToVoice(String text) {
        if (text.trim().isEmpty()) {
            return fail(22001, "IVM.20000001", "The text is empty.");
        }
        // A quarter of a second of silence per character, at 8000 samples of 16 bits a second.
        int dataBytes = text.length() * 4000;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        writeText(wav, "RIFF");
        writeInt(wav, dataBytes + 36);
        writeText(wav, "WAVEfmt ");
        writeInt(wav, 16);
        writeShort(wav, 1);
        writeShort(wav, 1);
        writeInt(wav, 8000);
        writeInt(wav, 16000);
        writeShort(wav, 2);
        writeShort(wav, 16);
        writeText(wav, "data");
        writeInt(wav, dataBytes);
        wav.write(new byte[dataBytes], 0, dataBytes);
        String base64 = Base64.getEncoder().encodeToString(wav.toByteArray());
        JsonObject data = new JsonObject();
        data.addProperty("voice", base64);
        data.addProperty("sha256", sha256(base64));
        return CloudServer.success(data);
    }

    private static JsonObject voiceJson(Voice v, String deviceId, String channelId, boolean withData) {
        JsonObject o = new JsonObject();
        o.addProperty("file_name", v.fileName);
        int dot = v.fileName.lastIndexOf('.');
        o.addProperty("file_type", dot < 0 ? "" : v.fileName.substring(dot + 1));
        o.addProperty("file_size", String.valueOf(v.data.length() * 3 / 4));
        o.addProperty("is_fixed", false);
        o.addProperty("device_id", deviceId);
        o.addProperty("channel_id", channelId);
        if (withData) {
            o.addProperty("file_data", v.data);
        }
        return o;
    }

    private static JsonObject voiceDefaults() {
        JsonObject o = new JsonObject();
        o.addProperty("audio_switch", "CLOSE");
        o.addProperty("file_name", "");
        o.addProperty("audio_count", "1");
        return o;
    }

    private static JsonObject lightDefaults() {
        JsonObject o = new JsonObject();
        o.addProperty("twinkle_switch", "CLOSE");
        o.addProperty("twinkle_frequency", "MIDFRE");
        o.addProperty("twinkle_time", "10");
        o.addProperty("light_type", "");
        return o;
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int n) {
        writeShort(out, n & 0xFFFF);
        writeShort(out, n >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int n) {
        out.write(n & 0xFF);
        out.write((n >> 8) & 0xFF);
    }

    private static String param(Map<String, String> query, JsonObject body, String key) {
        String value = query.get(key);
        return value != null ? value : str(body, key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
