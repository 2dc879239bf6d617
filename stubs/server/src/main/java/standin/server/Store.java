package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's own server: the in-memory accounts, tokens and per-user data
 * that the app has sent. Nothing is written to disk; a new server starts empty.
 */
public final class Store {

    /** One user of the server with everything stored for them. */
    public static final class User {
        public final String id = UUID.randomUUID().toString();
        public final String firebaseId = UUID.randomUUID().toString();
        public String email;
        public String name = "";
        public String password;
        public String language;
        public String signupDate = now();
        public int origin;
        public boolean emailConfirmed;
        public boolean verificationSent;
        public boolean subscriber;
        public boolean termsAccepted;
        public int resetRequests;
        /** A Firebase custom token as the server mints it: a JWT whose uid claim is the user's Firebase id (unsigned here). */
        public String customToken;
        public JsonObject registration = new JsonObject();
        public boolean registrationComplete;
        public JsonObject guardian;
        public final List<JsonObject> devices = new ArrayList<>();
        public final List<JsonObject> fcmTokens = new ArrayList<>();
        public final List<JsonObject> purchases = new ArrayList<>();
        /** Card payments passed to Pagar.me (Pagarme), each refused: route, period, card's last digits, holder. */
        public final List<JsonObject> cardPayments = new ArrayList<>();
        /** Synced rows by the entity name that the app reads them under ("contas", "despesas", ...). */
        public final Map<String, List<JsonObject>> entities = new LinkedHashMap<>();
        public final List<JsonObject> integrations = new ArrayList<>();
        public final Map<Integer, Map<String, JsonArray>> integrationObjects = new HashMap<>();
        public JsonArray integrationCategories = new JsonArray();
        public final List<JsonObject> nubank = new ArrayList<>();
        public final Map<String, String> nubankPasswords = new HashMap<>();
        public final List<JsonObject> nubankAccountBodies = new ArrayList<>();
        public final List<String> forceSyncs = new ArrayList<>();
        public final List<JsonObject> events = new ArrayList<>();
        public final List<JsonObject> gympass = new ArrayList<>();
        public final List<JsonObject> pointsHistory = new ArrayList<>();
        public int points;
        public String lastAccess;
        /** The invite code (the inviting user's id) this user signed up with, if any. */
        public String invitedBy;

        // Sync, imports and exports (Balance, Imports, Exports)
        /** Balance diagnostics as the app sent them: accountId, balance, and the server's own balance. */
        public final List<JsonObject> balanceDiagnostics = new ArrayList<>();
        /** Balance adjustments by account id: the monthly periods the app sent last. */
        public final Map<Integer, JsonArray> balanceAdjustments = new HashMap<>();
        /** Statement files the app uploaded for import, by route ("UploadOfxDebit", ...). */
        public final List<String> imports = new ArrayList<>();
        /** Exported files by name: their content. */
        public final Map<String, String> exports = new LinkedHashMap<>();
        /** The monthly summaries the app sent for analytics (api/Analytics/Add), in the order sent. */
        public final List<JsonObject> monthlyData = new ArrayList<>();

        public List<JsonObject> rows(String entity) {
            return entities.computeIfAbsent(entity, k -> new ArrayList<>());
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private int nextId = 1;
    private long lastStamp;

    public synchronized User user(String email) {
        return users.get(key(email));
    }

    public synchronized User create(String email, String name, String password) {
        User u = new User();
        u.email = email;
        u.name = name == null ? "" : name;
        u.password = password;
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", u.firebaseId);
        claims.addProperty("email", email);
        u.customToken = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".";
        users.put(key(email), u);
        return u;
    }

    private static String base64Url(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User userByAccessToken(String token) {
        return accessTokens.get(token);
    }

    public synchronized User userByRefreshToken(String token) {
        return refreshTokens.get(token);
    }

    /** Issues a new token pair; an old refresh token given here stops working. */
    public synchronized String[] issueTokens(User u, String oldRefresh) {
        if (oldRefresh != null) refreshTokens.remove(oldRefresh);
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, u);
        refreshTokens.put(refresh, u);
        return new String[]{access, refresh};
    }

    /** Ends every access token of a user, as an expiry would. */
    public synchronized void expireAccessTokens(User u) {
        accessTokens.values().removeIf(x -> x == u);
    }

    public synchronized int nextId() {
        return nextId++;
    }

    /** Modification stamp: server time with milliseconds, strictly increasing so that sync by date misses nothing. */
    public synchronized String stamp() {
        long t = Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = t;
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(t));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }
}
