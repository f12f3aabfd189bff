// Stand-in for the cloud service (a server that commands cameras, not reachable from here): the
// in-memory state that CloudServer answers from. Nothing is seeded: accounts, enterprises and
// protocol documents come from the test or the start command, or from the app's own register
// requests. Verification codes go to an outbox instead of an SMS gateway.
package stub.cloud;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class CloudState {

    /** Seconds an access token lives. */
    public static final int TOKEN_EXPIRES_IN = 3600;
    /** Seconds a refresh token lives. */
    public static final int REFRESH_TOKEN_EXPIRES_IN = 30 * 24 * 3600;
    /** Wrong passwords in a row that lock an account. */
    public static final int MAX_PASSWORD_ATTEMPTS = 5;
    /** Seconds an account stays locked after too many wrong passwords. */
    public static final int LOCK_SECONDS = 600;
    /** Seconds a verification code stays valid. */
    public static final int CODE_SECONDS = 300;

    public static class Account {
        public final String userId;
        public final String account;
        public String password;
        public String nickname;
        public boolean frozen;
        public int failedAttempts;
        public long lockedUntil;
        public int statementVersion;
        public int agreementVersion;
        public String timeZone;
        public String pushToken;
        /** Enterprise id to the user's role in it (1 manager, 0 member). */
        public final Map<String, Integer> enterpriseRoles = new LinkedHashMap<>();
        /**
         * Alarm push switches with their do-not-disturb periods: "push" for the account-wide one,
         * "deviceId/channelId" for a channel's ("0/0" is the settings screen's global key).
         */
        public final Map<String, AlarmNotice> alarmNotices = new LinkedHashMap<>();
        /** Campaign ids whose questionnaire this account answered, with the answers. */
        public final Map<Long, String> surveyAnswers = new LinkedHashMap<>();
        /**
         * Alarm subscriptions: scope ("enterpriseId|deviceId/channelId", "enterpriseId|*" for all
         * channels, enterprise id empty for the personal account) to alarm type to "ALL" or "NONE".
         */
        public final Map<String, Map<String, String>> alarmSubscriptions = new LinkedHashMap<>();
        /** Devices whose one-touch call this account hung up, in order. */
        public final List<String> hungUpCalls = new ArrayList<>();

        Account(String userId, String account, String password) {
            this.userId = userId;
            this.account = account;
            this.password = password;
            this.nickname = account;
        }
    }

    public static class Enterprise {
        public final String enterpriseId;
        public final String name;
        public long modifyTime = System.currentTimeMillis();

        Enterprise(String enterpriseId, String name) {
            this.enterpriseId = enterpriseId;
            this.name = name;
        }
    }

    public static class Session {
        public final String userId;
        public final String token;
        public final String refreshToken;
        public long tokenExpiresAt;
        public final long refreshExpiresAt;

        Session(String userId, String token, String refreshToken, long now) {
            this.userId = userId;
            this.token = token;
            this.refreshToken = refreshToken;
            this.tokenExpiresAt = now + TOKEN_EXPIRES_IN * 1000L;
            this.refreshExpiresAt = now + REFRESH_TOKEN_EXPIRES_IN * 1000L;
        }
    }

    public static class Protocol {
        public final int protocolId;
        public final int urlType;
        public final int version;
        public final String url;

        Protocol(int protocolId, int urlType, int version, String url) {
            this.protocolId = protocolId;
            this.urlType = urlType;
            this.version = version;
            this.url = url;
        }
    }

    /** An alarm push switch: "open" or "close", the week days ("1234567") and the periods. */
    public static class AlarmNotice {
        public String switchValue = "open";
        public String week = "1234567";
        /** Each period is {begin_time, end_time} ("HH:mm:ss"). */
        public final List<String[]> periods = new ArrayList<>();
    }

    /** A campaign (activity) offered to every account; resource type 0 is a questionnaire. */
    public static class Campaign {
        public final long activityId;
        public final int resourceType;
        public final String resourceUrl;
        public final String description;

        Campaign(long activityId, int resourceType, String resourceUrl, String description) {
            this.activityId = activityId;
            this.resourceType = resourceType;
            this.resourceUrl = resourceUrl;
            this.description = description;
        }
    }

    private static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    final List<Campaign> campaigns = new ArrayList<>();
    /** Cloud recordings kept per channel ("deviceId/channelId"), by record id. */
    final Map<String, List<String>> cloudRecords = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    final Map<String, Account> accountsById = new LinkedHashMap<>();
    final Map<String, Account> accountsByName = new LinkedHashMap<>();
    final Map<String, Enterprise> enterprises = new LinkedHashMap<>();
    final Map<String, Session> sessionsByToken = new LinkedHashMap<>();
    final Map<String, Session> sessionsByRefresh = new LinkedHashMap<>();
    final List<Protocol> protocols = new ArrayList<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    /** Account to the last code sent to it: what an SMS or mail would have carried. */
    private final Map<String, String> outbox = new LinkedHashMap<>();

    public synchronized Account addAccount(String account, String password) {
        if (accountsByName.containsKey(account)) {
            return null;
        }
        Account a = new Account(String.valueOf(ids.incrementAndGet()), account, password);
        a.timeZone = defaultTimeZone();
        accountsById.put(a.userId, a);
        accountsByName.put(account, a);
        return a;
    }

    public synchronized Enterprise addEnterprise(String name) {
        Enterprise e = new Enterprise(String.valueOf(ids.incrementAndGet()), name);
        enterprises.put(e.enterpriseId, e);
        return e;
    }

    public synchronized void join(Account account, Enterprise enterprise, int role) {
        account.enterpriseRoles.put(enterprise.enterpriseId, role);
    }

    public synchronized Protocol publishProtocol(int urlType, int version, String url) {
        protocols.removeIf(p -> p.urlType == urlType);
        Protocol p = new Protocol((int) ids.incrementAndGet(), urlType, version, url);
        protocols.add(p);
        return p;
    }

    public synchronized Account account(String name) {
        return name == null ? null : accountsByName.get(name);
    }

    public synchronized void removeAccount(Account a) {
        accountsById.remove(a.userId);
        accountsByName.remove(a.account);
        sessionsByToken.values().removeIf(s -> s.userId.equals(a.userId));
        sessionsByRefresh.values().removeIf(s -> s.userId.equals(a.userId));
    }

    /** Makes a new code for the account and puts it in the outbox. */
    public synchronized String sendCode(String account) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(account, new Code(code, System.currentTimeMillis() + CODE_SECONDS * 1000L));
        outbox.put(account, code);
        return code;
    }

    /** Whether the code is the account's current one; a matching code is used up. */
    public synchronized boolean useCode(String account, String code) {
        Code c = codes.get(account);
        if (c == null || code == null || c.expiresAt < System.currentTimeMillis() || !c.code.equals(code)) {
            return false;
        }
        codes.remove(account);
        return true;
    }

    public synchronized String lastCodeSentTo(String account) {
        return outbox.get(account);
    }

    public synchronized Session openSession(Account a) {
        Session s = new Session(a.userId, newToken(), newToken(), System.currentTimeMillis());
        sessionsByToken.put(s.token, s);
        sessionsByRefresh.put(s.refreshToken, s);
        return s;
    }

    /** A new access token for a valid refresh token, or null. */
    public synchronized Session renew(String refreshToken) {
        Session old = refreshToken == null ? null : sessionsByRefresh.get(refreshToken);
        if (old == null || old.refreshExpiresAt < System.currentTimeMillis()) {
            return null;
        }
        sessionsByToken.remove(old.token);
        Session s = new Session(old.userId, newToken(), old.refreshToken, System.currentTimeMillis());
        sessionsByToken.put(s.token, s);
        sessionsByRefresh.put(s.refreshToken, s);
        return s;
    }

    /** The account of a valid access token, or null. */
    public synchronized Account accountOfToken(String token) {
        Session s = token == null ? null : sessionsByToken.get(token);
        if (s == null || s.tokenExpiresAt < System.currentTimeMillis()) {
            return null;
        }
        return accountsById.get(s.userId);
    }

    public synchronized void closeSession(String token) {
        Session s = sessionsByToken.remove(token);
        if (s != null) {
            sessionsByRefresh.remove(s.refreshToken);
        }
    }

    /** Ends every access token now (refresh tokens stay), as when they run out. */
    public synchronized void expireAccessTokens() {
        for (Session s : sessionsByToken.values()) {
            s.tokenExpiresAt = 0;
        }
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String defaultTimeZone() {
        int minutes = TimeZone.getDefault().getRawOffset() / 60000;
        return String.format(Locale.ROOT, "UTC%s%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60);
    }

    public synchronized Campaign publishCampaign(int resourceType, String resourceUrl, String description) {
        Campaign c = new Campaign(ids.incrementAndGet(), resourceType, resourceUrl, description);
        campaigns.add(c);
        return c;
    }

    /** Stores a cloud recording of a channel under a new record id and returns the id. */
    public synchronized String addCloudRecord(String deviceId, String channelId) {
        String recordId = "rec" + ids.incrementAndGet();
        cloudRecords.computeIfAbsent(deviceId + "/" + channelId, k -> new ArrayList<>()).add(recordId);
        return recordId;
    }

    public synchronized List<String> cloudRecordsOf(String deviceId, String channelId) {
        return new ArrayList<>(cloudRecords.getOrDefault(deviceId + "/" + channelId, new ArrayList<>()));
    }
}
