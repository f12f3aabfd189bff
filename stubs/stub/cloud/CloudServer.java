// Stand-in for the cloud service (a server that commands cameras, not reachable from here): a
// plain HTTP server on 127.0.0.1 that answers the app's requests from CloudState. The app reaches
// it through its base_url setting, which start(..) returns. Answers use the app's envelope:
// {"code":1000,"error_code":"IVM.0","error_msg":..,"data":..}; failures carry the app's error
// code pair (numeric code and error_code) with HTTP 200, as the app's parsers expect. Requests it
// does not know get HTTP 404. Each area adds the requests its jobs make.
package stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CloudServer {

    private static final Logger LOG = Logger.getLogger("CloudServer");
    private static final Pattern USER_PATH = Pattern.compile("^/v1/users/([^/]+)/(users|tokens/renewal)$");
    private static final Pattern TIME_ZONE_PATH = Pattern.compile("^/v1/([^/]+)/time-zone$");
    /** Requests of the personal home area: /v1/{user_id}/ followed by the rest. */
    private static final Pattern HOME_PATH = Pattern.compile(
            "^/v1/([^/]+)/(alarms/push-notice|alarms/subscription|devices/([^/]+)/channels/([^/]+)/alarms/notice"
            + "|activitys|questionnaire/survey|devices/([^/]+)/intercom"
            + "|devices/([^/]+)/channels/([^/]+)/cloud-records/batch-delete)$");

    private static final java.util.Set<String> AUTHENTICATED = new java.util.HashSet<>(java.util.Arrays.asList(
            "GET /v1/users/consents", "PUT /v1/users/consents", "POST /v2/eums/get_enterprise_list_app",
            "POST /v1/mns/upload_token", "DELETE /v1/users/cancellation", "POST /v1/tracing-points"));

    private static HttpServer sServer;
    private static CloudState sState = new CloudState();
    private static EnterpriseDevices sDevices = new EnterpriseDevices();

    private CloudServer() {
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one) with an empty state and returns
     * the app's base_url for it: the same address three times, separated by ';'.
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", CloudServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        sServer = server;
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        return url + ";" + url + ";" + url;
    }

    /** Empties the state of a running server, as a new start would, keeping its address. */
    public static synchronized void reset() {
        sState = new CloudState();
        sDevices = new EnterpriseDevices();
        ShareRoutes.reset();
        FaceLibraryRoutes.reset();
        SmartTaskRoutes.reset();
        AnalyticsRoutes.reset();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    public static CloudState state() {
        return sState;
    }

    /** Device organizations, devices and favorites of the enterprises. */
    public static EnterpriseDevices devices() {
        return sDevices;
    }

    /** Registers an account with a password and, optionally, enterprises it manages. */
    public static CloudState.Account addAccount(String account, String password, String... enterpriseNames) {
        CloudState.Account a = sState.addAccount(account, password);
        if (a != null) {
            for (String name : enterpriseNames) {
                sState.join(a, sState.addEnterprise(name), 1);
            }
        }
        return a;
    }

    /** The last verification code sent to an account (what its SMS or mail would carry). */
    public static String lastCodeSentTo(String account) {
        return sState.lastCodeSentTo(account);
    }

    /** The text of the image captcha last shown to an account in an enterprise (what its image reads). */
    public static String lastCaptchaShownTo(String account, String enterpriseId) {
        return OrgRoutes.captchaOf(sState, enterpriseId, sState.account(account));
    }

    /** Adds a department under the enterprise's top department and returns its id. */
    public static String addDepartment(String enterpriseId, String name) {
        return OrgRoutes.addDept(sState, enterpriseId, name);
    }

    /**
     * Start command: java ... CloudServer [port] [account:password[:enterprise,...]]...
     * Prints the base_url to put into the app's base_url setting, then serves until stopped.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String baseUrl = start(port);
        for (int i = 1; i < args.length; i++) {
            String[] parts = args[i].split(":", 3);
            String[] enterprises = parts.length > 2 ? parts[2].split(",") : new String[0];
            addAccount(parts[0], parts.length > 1 ? parts[1] : "", enterprises);
        }
        System.out.println("base_url=" + baseUrl);
    }

    // ---- HTTP plumbing ----

    static final class Request {
        String method;
        String path;
        Map<String, String> query = new java.util.LinkedHashMap<>();
        JsonObject body = new JsonObject();
        HttpExchange exchange;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String token() {
            String auth = header("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                return null;
            }
            String token = auth.substring("Bearer ".length()).trim();
            return token.isEmpty() ? null : token;
        }

        String str(String key) {
            return CloudServer.str(body, query, key);
        }

        int integer(String key, int def) {
            String s = str(key);
            try {
                return s == null ? def : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request();
            r.exchange = exchange;
            r.method = exchange.getRequestMethod();
            r.path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        r.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean upload = type != null && type.startsWith("multipart/");
            String text = readBody(exchange.getRequestBody(), upload ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            if (upload) {
                r.body.addProperty("multipart", text); // an upload: its parts as sent, one char a byte
            } else if (!text.trim().isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    r.body = parsed.getAsJsonObject();
                }
            }
            JsonObject answer;
            CloudState state = sState;
            synchronized (state) {
                answer = route(r);
            }
            if (answer == null) {
                JsonObject notFound = new JsonObject();
                notFound.addProperty("error_code", "IVM.40400000");
                notFound.addProperty("error_msg", "not served by the stand-in: " + r.method + " " + r.path);
                send(exchange, 404, notFound);
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error_code", "IVM.50000000");
            error.addProperty("error_msg", String.valueOf(e));
            send(exchange, 500, error);
        }
    }

    private static String readBody(InputStream in, java.nio.charset.Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), charset);
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The envelope of every route's answer: code and msg, which the older client reads, error_code and
     * error_msg, which the program reads, and the data when there is one.
     */
    static JsonObject ok(JsonElement data) {
        JsonObject o = error(1000, "IVM.0", "Success", null);
        if (data == null) {
            o.remove("data");
        } else {
            o.add("data", data);
        }
        return o;
    }

    /**
     * A refusal. The program reads an answer without data as a success, so a refusal that has no data
     * of its own carries an empty one.
     */
    static JsonObject error(int code, String errorCode, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error_code", errorCode);
        o.addProperty("error_msg", message);
        o.addProperty("msg", message);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    static JsonObject error(int code, String errorCode, String message) {
        return error(code, errorCode, message, null);
    }

    /** A refusal in the older client's terms (code and msg), with the program's error_code beside them. */
    static JsonObject error(int code, String message) {
        return error(code, "IVM." + code, message, null);
    }

    /** ok(..) and error(..), under the names the device routes call. */
    static JsonObject success(JsonElement data) {
        return ok(data);
    }

    static JsonObject fail(int code, String errorCode, String message) {
        return error(code, errorCode, message, null);
    }

    /** A request value: the body's member of that name, else the query parameter; null when neither. */
    static String str(JsonObject body, Map<String, String> query, String key) {
        JsonElement e = body.get(key);
        return e != null && !e.isJsonNull() ? e.getAsString() : query.get(key);
    }

    /**
     * The password lockout both clients' logins meet: the refusal while the account is locked, with
     * the seconds left (the older client reads a lock as 21059), else null.
     */
    static JsonObject locked(CloudState.Account a, boolean older) {
        long now = System.currentTimeMillis();
        if (a.lockedUntil <= now) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("lock_duration", (int) Math.max(60, (a.lockedUntil - now) / 1000));
        return older ? error(21059, "IVM.21059", "The account is locked.", data)
                : error(21036, "UMS.10000015", "The account is locked.", data);
    }

    /** Counts a wrong password: the refusal with the attempts left, and at the last one the lock. */
    static JsonObject wrongPassword(CloudState.Account a, boolean older) {
        if (++a.failedAttempts < CloudState.MAX_PASSWORD_ATTEMPTS) {
            JsonObject data = new JsonObject();
            data.addProperty("attempts_remaining", CloudState.MAX_PASSWORD_ATTEMPTS - a.failedAttempts);
            return error(21013, "UMS.10000005", "The account or password is wrong.", data);
        }
        a.failedAttempts = 0;
        a.lockedUntil = System.currentTimeMillis() + CloudState.LOCK_SECONDS * 1000L;
        return locked(a, older);
    }

    private static JsonObject tokenExpired() {
        return error(21016, "IVM.10000002", "The token is invalid or has expired.", null);
    }

    private static JsonObject unknownAccount() {
        return error(21004, "UMS.10000002", "The account is not registered.", null);
    }

    private static JsonObject frozen() {
        return error(21039, "UMS.10000003", "The account is frozen.", null);
    }

    private static JsonObject wrongCode() {
        return error(21007, "IVM.20000003", "The verification code is wrong or has expired.", null);
    }

    // ---- routes ----

    private static JsonObject route(Request r) {
        CloudState s = sState;
        String key = r.method + " " + r.path;
        JsonObject mine = MineRoutes.route(s, r);
        if (mine == null) mine = OldRoutes.route(s, r); // the older version's client
        if (mine != null) {
            return mine;
        }
        switch (key) {
            case "POST /v1/users/verification-code":
                return verificationCode(s, r);
            case "POST /v1/users/verification-code/check": {
                JsonObject data = new JsonObject();
                data.addProperty("is_correct", s.useCode(r.str("account"), r.str("verification_code")));
                return ok(data);
            }
            case "POST /v1/users/login":
                return login(s, r);
            case "POST /v1/users/register":
                return register(s, r);
            case "POST /v1/users/forget-pwd":
                return forgetPassword(s, r);
            case "POST /v1/users/logout":
                s.closeSession(r.token());
                return ok(new JsonObject());
            case "GET /v1/operation/protocols":
                return protocols(s);
            default:
                break;
        }
        // Sharing and face-library requests.
        CloudState.Account caller = s.accountOfToken(r.token());
        JsonObject routeAnswer = ShareRoutes.route(s, r.method, r.path, r.query, r.body, caller);
        if (routeAnswer == null) {
            routeAnswer = FaceLibraryRoutes.route(s, r.method, r.path, r.query, r.body, caller);
        }
        if (routeAnswer == null) {
            routeAnswer = SmartTaskRoutes.route(s, r.method, r.path, r.query, r.body, caller);
        }
        if (routeAnswer == null) {
            routeAnswer = OnboardRoutes.route(s, sDevices, r.method, r.path, r.query, r.body, caller);
        }
        if (routeAnswer == null) {
            routeAnswer = AlarmVoiceRoutes.route(s, r.method, r.path, r.query, r.body, caller);
        }
        if (routeAnswer == null) {
            routeAnswer = CloudVoiceRoutes.route(s, r.method, r.path, r.query, r.body, caller);
        }
        if (routeAnswer == null) {
            routeAnswer = AttendanceRoutes.route(s, r.method, r.path, r.query, r.body, caller);
        }
        if (routeAnswer == null) {
            routeAnswer = FrequencyRoutes.route(s, r.method, r.path, r.query, r.body, caller);
        }
        if (routeAnswer == null) {
            routeAnswer = RecordPlanRoutes.route(s, r.method, r.path, r.body, caller);
        }
        if (routeAnswer == null) {
            routeAnswer = OrganizationRoutes.route(s, sDevices, r.method, r.path, r.query, r.body, caller);
        }
        routeAnswer = routeAnswer != null ? routeAnswer : LiveRoutes.route(s, r.method, r.path, r.query, r.body, caller);
        routeAnswer = routeAnswer != null ? routeAnswer : AnalyticsRoutes.route(s, r.method, r.path, r.query, r.body, caller);
        if (routeAnswer != null) {
            return routeAnswer;
        }
        Matcher userPath = USER_PATH.matcher(r.path);
        if ("POST".equals(r.method) && userPath.matches() && "tokens/renewal".equals(userPath.group(2))) {
            return renewal(s, r);
        }
        Matcher home = HOME_PATH.matcher(r.path);
        if (home.matches()) {
            return homeRoutes(s, r, home);
        }
        Matcher timeZone = TIME_ZONE_PATH.matcher(r.path);
        boolean known = (userPath.matches() && ("GET".equals(r.method) || "POST".equals(r.method)))
                || (timeZone.matches() && "POST".equals(r.method))
                || AUTHENTICATED.contains(key)
                || OrgRoutes.handles(r.method, r.path);
        if (!known && EnterpriseDevices.handles(r.path)) {
            CloudState.Account account = s.accountOfToken(r.token());
            return account == null ? tokenExpired() : sDevices.route(s, account, r.method, r.path, r.body, r.query);
        }
        if (!known && MessageRoutes.handles(r.method, r.path)) {
            CloudState.Account sender = s.accountOfToken(r.token());
            if (sender == null && MessageRoutes.needsAccount(r.path)) {
                return tokenExpired();
            }
            return MessageRoutes.route(s, sender, r.method, r.path, r.query, r.body);
        }
        if (!known) {
            return null;
        }
        // Everything below needs a valid access token.
        CloudState.Account me = s.accountOfToken(r.token());
        if (me == null) {
            return tokenExpired();
        }
        if (userPath.matches() && ("GET".equals(r.method) || "POST".equals(r.method))) {
            return userPath.group(1).equals(me.userId) ? accountInfo(me) : error(21016, "IVM.10000001", "Authentication failed.", null);
        }
        if (timeZone.matches() && "POST".equals(r.method)) {
            JsonObject data = new JsonObject();
            data.addProperty("time_zone", me.timeZone);
            return ok(data);
        }
        switch (key) {
            case "GET /v1/users/consents":
                return consents(me);
            case "PUT /v1/users/consents":
                me.statementVersion = r.integer("statement_version", me.statementVersion);
                me.agreementVersion = r.integer("agreement_version", me.agreementVersion);
                return ok(new JsonObject());
            case "POST /v2/eums/get_enterprise_list_app":
                return enterpriseList(s, me);
            case "POST /v1/mns/upload_token":
                me.pushToken = r.str("token");
                return ok(new JsonObject());
            case "POST /v1/tracing-points":
                return ok(new JsonObject());
            case "DELETE /v1/users/cancellation":
                if (!s.useCode(me.account, r.str("verification_code"))) {
                    return wrongCode();
                }
                s.removeAccount(me);
                return ok(new JsonObject());
            default:
                return OrgRoutes.route(s, me, r.method, r.path, r.body, r.query);
        }
    }

    private static JsonObject verificationCode(CloudState s, Request r) {
        String account = r.str("account");
        if (account == null || account.isEmpty()) {
            return error(21001, "IVM.10000005", "The account is missing.", null);
        }
        CloudState.Account a = s.account(account);
        // Type 1 asks for a code to register: the account must not exist yet.
        if (r.integer("msg_type", 0) == 1 && a != null) {
            return error(20001, "UMS.10000009", "The account is already registered.", null);
        }
        if (a != null && a.frozen) {
            return frozen();
        }
        String code = s.sendCode(account);
        LOG.info("verification code for " + account + ": " + code);
        return ok(null);
    }

    private static JsonObject login(CloudState s, Request r) {
        String account = r.str("account");
        CloudState.Account a = s.account(account);
        if (a == null) {
            return unknownAccount();
        }
        if (a.frozen) {
            return frozen();
        }
        JsonObject locked = locked(a, false);
        if (locked != null) {
            return locked;
        }
        String loginType = r.str("login_type");
        if ("MESSAGE".equals(loginType)) {
            if (!s.useCode(account, r.str("login_code"))) {
                return wrongCode();
            }
        } else {
            String password = loginType == null ? r.str("password") : r.str("login_code");
            if (password == null || !password.equals(a.password)) {
                return wrongPassword(a, false);
            }
        }
        a.failedAttempts = 0;
        CloudState.Session session = s.openSession(a);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", a.userId);
        data.addProperty("token", session.token);
        data.addProperty("token_expires_in", CloudState.TOKEN_EXPIRES_IN);
        data.addProperty("refresh_token", session.refreshToken);
        data.addProperty("refresh_token_expires_in", CloudState.REFRESH_TOKEN_EXPIRES_IN);
        JsonArray enterprises = new JsonArray();
        int role = 0;
        synchronized (s) {
            for (Map.Entry<String, Integer> e : a.enterpriseRoles.entrySet()) {
                CloudState.Enterprise enterprise = s.enterprises.get(e.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("enterprise_id", enterprise.enterpriseId);
                item.addProperty("enterprise_name", enterprise.name);
                item.addProperty("user_role", e.getValue());
                item.addProperty("user_status", 1);
                enterprises.add(item);
                role = Math.max(role, e.getValue());
            }
        }
        data.add("enterprises", enterprises);
        data.addProperty("user_role", role);
        return ok(data);
    }

    private static JsonObject register(CloudState s, Request r) {
        String account = r.str("account");
        if (account == null || account.isEmpty()) {
            return error(21001, "IVM.10000005", "The account is missing.", null);
        }
        if (s.account(account) != null) {
            return error(20001, "UMS.10000009", "The account is already registered.", null);
        }
        if (!s.useCode(account, r.str("verification_code"))) {
            return wrongCode();
        }
        CloudState.Account a = s.addAccount(account, r.str("password"));
        JsonObject data = new JsonObject();
        data.addProperty("user_id", a.userId);
        return ok(data);
    }

    private static JsonObject forgetPassword(CloudState s, Request r) {
        CloudState.Account a = s.account(r.str("account"));
        if (a == null) {
            return unknownAccount();
        }
        if (!s.useCode(a.account, r.str("verification_code"))) {
            return wrongCode();
        }
        a.password = r.str("password");
        a.failedAttempts = 0;
        a.lockedUntil = 0;
        return ok(new JsonObject());
    }

    private static JsonObject renewal(CloudState s, Request r) {
        CloudState.Session session = s.renew(r.str("tiken"));
        if (session == null) {
            return error(21031, "IVM.10020049", "The refresh token is invalid or has expired.", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", session.userId);
        data.addProperty("token", session.token);
        data.addProperty("token_expires_in", CloudState.TOKEN_EXPIRES_IN);
        data.addProperty("refresh_token", session.refreshToken);
        data.addProperty("refresh_token_expires_in",
                (int) ((session.refreshExpiresAt - System.currentTimeMillis()) / 1000));
        return ok(data);
    }

    private static JsonObject accountInfo(CloudState.Account a) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", a.userId);
        data.addProperty("account", a.account);
        data.addProperty("nickname", a.nickname);
        if (a.account.contains("@")) {
            data.addProperty("email", a.account);
        } else {
            data.addProperty("phone", a.account);
        }
        return ok(data);
    }

    private static JsonObject consents(CloudState.Account a) {
        JsonObject data = new JsonObject();
        data.addProperty("statement_version", a.statementVersion);
        data.addProperty("agreement_version", a.agreementVersion);
        return ok(data);
    }

    private static JsonObject protocols(CloudState s) {
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (CloudState.Protocol p : s.protocols) {
                JsonObject item = new JsonObject();
                item.addProperty("protocol_id", p.protocolId);
                item.addProperty("app_type", 0);
                item.addProperty("release_status", 1);
                item.addProperty("url", p.url);
                item.addProperty("url_type", p.urlType);
                item.addProperty("version_value", p.version);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("protocols", list);
        data.addProperty("total", list.size());
        return ok(data);
    }

    private static JsonObject enterpriseList(CloudState s, CloudState.Account me) {
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (Map.Entry<String, Integer> e : me.enterpriseRoles.entrySet()) {
                CloudState.Enterprise enterprise = s.enterprises.get(e.getKey());
                int members = 0;
                for (CloudState.Account other : s.accountsById.values()) {
                    if (other.enterpriseRoles.containsKey(enterprise.enterpriseId)) {
                        members++;
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("enterprise_id", enterprise.enterpriseId);
                item.addProperty("enterprise_name", enterprise.name);
                item.addProperty("user_role", e.getValue());
                item.addProperty("user_size", members);
                item.addProperty("modify_time", String.valueOf(enterprise.modifyTime));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("enterprise_total", list.size());
        data.add("enterprise_list", list);
        return ok(data);
    }

    // ---- personal home: alarm push switches, campaigns and questionnaires, calls, cloud records ----

    private static JsonObject homeRoutes(CloudState s, Request r, Matcher m) {
        CloudState.Account me = s.accountOfToken(r.token());
        if (me == null) {
            return tokenExpired();
        }
        if (!m.group(1).equals(me.userId)) {
            return error(21016, "IVM.10000001", "Authentication failed.", null);
        }
        String rest = m.group(2);
        if (rest.endsWith("/notice") || rest.equals("alarms/push-notice")) {
            String key = m.group(3) == null ? "push" : m.group(3) + "/" + m.group(4);
            if ("GET".equals(r.method)) {
                return ok(alarmNotice(me.alarmNotices.getOrDefault(key, new CloudState.AlarmNotice())));
            }
            if ("POST".equals(r.method)) {
                CloudState.AlarmNotice notice = new CloudState.AlarmNotice();
                notice.switchValue = r.str("switch") == null ? "open" : r.str("switch");
                notice.week = r.str("week") == null ? "" : r.str("week");
                JsonElement periods = r.body.get("time_list");
                if (periods != null && periods.isJsonArray()) {
                    for (JsonElement p : periods.getAsJsonArray()) {
                        JsonObject period = p.getAsJsonObject();
                        notice.periods.add(new String[] {period.get("begin_time").getAsString(),
                            period.get("end_time").getAsString()});
                    }
                }
                me.alarmNotices.put(key, notice);
                return ok(new JsonObject());
            }
            return null;
        }
        if (rest.equals("alarms/subscription")) {
            return alarmSubscription(s, me, r);
        }
        if (rest.equals("activitys") && "GET".equals(r.method)) {
            String wanted = r.str("activity_id");
            JsonArray list = new JsonArray();
            for (CloudState.Campaign c : s.campaigns) {
                if (wanted != null && !wanted.equals(String.valueOf(c.activityId))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("activity_id", c.activityId);
                item.addProperty("resource_type", c.resourceType);
                item.addProperty("resource_url", c.resourceUrl);
                item.addProperty("activity_desc", c.description);
                item.addProperty("questionnaire_filled", me.surveyAnswers.containsKey(c.activityId));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("activitys", list);
            return ok(data);
        }
        if (rest.equals("questionnaire/survey") && "POST".equals(r.method)) {
            String id = r.str("questionnaire_id");
            String answers = r.str("questionnaire_answers");
            if (id == null || answers == null || answers.isEmpty()) {
                return error(21001, "IVM.10000005", "The questionnaire or its answers are missing.", null);
            }
            long campaignId = (long) Double.parseDouble(id);
            for (CloudState.Campaign c : s.campaigns) {
                if (c.activityId == campaignId) {
                    me.surveyAnswers.put(campaignId, answers);
                    return ok(new JsonObject());
                }
            }
            return error(21002, "IVM.10000006", "The questionnaire does not exist.", null);
        }
        if (rest.endsWith("/intercom") && "POST".equals(r.method)) {
            if (r.integer("call_state", -1) == 0) {
                me.hungUpCalls.add(m.group(5));
            }
            return ok(new JsonObject());
        }
        if (rest.endsWith("/batch-delete") && "POST".equals(r.method)) {
            return deleteCloudRecords(s, m.group(6), m.group(7), r.body.get("record_ids"));
        }
        return null;
    }

    /**
     * The alarm types an account subscribes to, for all its channels or one channel. Listed are the
     * types of the alarms it received and those it ever subscribed to or cancelled.
     */
    private static JsonObject alarmSubscription(CloudState s, CloudState.Account me, Request r) {
        String enterprise = r.str("enterprise_id") == null ? "" : r.str("enterprise_id");
        Map<String, Map<String, String>> scopes = me.alarmSubscriptions;
        if ("POST".equals(r.method)) {
            java.util.List<String> targets = new java.util.ArrayList<>();
            JsonElement devices = r.body.get("devices");
            if (devices != null && devices.isJsonArray()) {
                for (JsonElement d : devices.getAsJsonArray()) {
                    JsonObject c = d.getAsJsonObject();
                    targets.add(enterprise + "|" + c.get("device_id").getAsString() + "/" + c.get("channel_id").getAsString());
                }
            } else {
                targets.add(enterprise + "|*");
            }
            for (String scope : targets) {
                Map<String, String> states = scopes.computeIfAbsent(scope, k -> new java.util.LinkedHashMap<>());
                for (String[] change : new String[][] {{"alarm_types", "ALL"}, {"unsubscribe_alarm_types", "NONE"}}) {
                    JsonElement types = r.body.get(change[0]);
                    if (types != null && types.isJsonArray()) {
                        for (JsonElement t : types.getAsJsonArray()) {
                            states.put(t.getAsString(), change[1]);
                        }
                    }
                }
            }
            return ok(new JsonObject());
        }
        if (!"GET".equals(r.method)) {
            return null;
        }
        String channel = r.str("device_id") == null ? null : r.str("device_id") + "/" + r.str("channel_id");
        java.util.Set<String> types = new java.util.LinkedHashSet<>();
        for (JsonObject alarm : MessageRoutes.of(s).alarmsOf(me.userId)) {
            types.add(alarm.get("alarm_type").getAsString());
        }
        for (Map.Entry<String, Map<String, String>> scope : scopes.entrySet()) {
            if (scope.getKey().startsWith(enterprise + "|")) {
                types.addAll(scope.getValue().keySet());
            }
        }
        Map<String, String> all = scopes.getOrDefault(enterprise + "|*", java.util.Map.of());
        JsonArray list = new JsonArray();
        for (String type : types) {
            String state = channel == null ? null : scopes.getOrDefault(enterprise + "|" + channel, java.util.Map.of()).get(type);
            if (state == null) {
                state = all.getOrDefault(type, "NONE");
            }
            if (channel == null && "NONE".equals(state)) {
                // Subscribed on some channels only.
                for (Map.Entry<String, Map<String, String>> scope : scopes.entrySet()) {
                    if (scope.getKey().startsWith(enterprise + "|") && "ALL".equals(scope.getValue().get(type))) {
                        state = "PORTION";
                    }
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("state", state);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("alarms", list);
        return ok(data);
    }

    private static JsonObject alarmNotice(CloudState.AlarmNotice notice) {
        JsonObject data = new JsonObject();
        data.addProperty("switch", notice.switchValue);
        data.addProperty("week", notice.week);
        JsonArray periods = new JsonArray();
        // A switch never saved is open all day, every day.
        for (String[] p : notice.periods.isEmpty() ? java.util.List.<String[]>of(new String[] {"00:00:00", "23:59:59"}) : notice.periods) {
            JsonObject period = new JsonObject();
            period.addProperty("begin_time", p[0]);
            period.addProperty("end_time", p[1]);
            periods.add(period);
        }
        data.add("time_list", periods);
        return data;
    }

    private static JsonObject deleteCloudRecords(CloudState s, String deviceId, String channelId, JsonElement ids) {
        java.util.List<String> kept = s.cloudRecords.get(deviceId + "/" + channelId);
        JsonArray results = new JsonArray();
        int failed = 0;
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                boolean removed = kept != null && kept.remove(id.getAsString());
                JsonObject result = new JsonObject();
                result.addProperty("code", removed ? "IVM.0" : "IVM.31040004");
                JsonObject item = new JsonObject();
                item.addProperty("record_id", id.getAsString());
                item.add("result", result);
                results.add(item);
                failed += removed ? 0 : 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("device_id", deviceId);
        data.addProperty("channel_id", channelId);
        data.addProperty("failed_num", failed);
        data.add("records", results);
        return ok(data);
    }
}
