package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own REST server (the hosts behind api.modules.ApiModule and the older
 * Volley URLs). It answers the endpoints that the app's Retrofit interfaces and Volley requests
 * call: sign-in, sign-up, token refresh, password reset, user info, terms, complete registration,
 * profile, devices, FCM token, per-entity and general sync, clear data, subscription status, the
 * bank-integration endpoints (generic and Nubank) and the smaller user services (events, affiliate
 * codes, last access, Gympass). It keeps what the app sends in memory ({@link Store}) and answers
 * from it. The subscription status answers unpaid unless a test calls {@link #setSubscriber}.
 * Pagar.me's card-hash key is here too ({@link Pagarme}), and every card payment is refused.
 * Start: {@code mvn -q -f stubs/server exec:java [-Dexec.args=PORT]}; the app reaches it when the
 * system property {@code lanvato.server.url} is {@code http://localhost:PORT/}, and encrypts the
 * e-mail sign-in and sign-up passwords for it when {@code lanvato.server.key} is its {@link #publicKey}.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 8089;

    private final Gson gson = new Gson();
    private final Store store = new Store();
    /** Made at start: the app encrypts the sign-in and sign-up passwords with its public half. */
    private final KeyPair keys = rsaKeyPair();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = new StandInServer().start(port);
        System.out.println("Stand-in server listening on " + server.url());
        System.out.println("Its public key (-Dlanvato.server.key=...): " + server.publicKey());
    }

    private static KeyPair rsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The RSA public key as the app loads it (crypto.RsaEncryptor): Base64 of its X.509 encoding. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Starts on the given port (0 picks a free one) and returns this server. */
    public StandInServer start(int port) throws IOException {
        routes();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL to give the app, ending in a slash. */
    public String url() {
        return "http://localhost:" + port() + "/";
    }

    /** Only a test's own call may mark a user as paying; every status answers unpaid otherwise. */
    public void setSubscriber(String email, boolean subscriber) {
        store.user(email).subscriber = subscriber;
    }

    public Store store() {
        return store;
    }

    // ---------------------------------------------------------------- routing

    private interface Handler {
        Reply handle(Req req, Matcher path);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsUser;
        final Handler handler;

        Route(String method, String regex, boolean needsUser, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex.toLowerCase(Locale.ROOT));
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    private void open(String method, String regex, Handler h) {
        routes.add(new Route(method, regex, false, h));
    }

    private void user(String method, String regex, Handler h) {
        routes.add(new Route(method, regex, true, h));
    }

    private void routes() {
        routes.clear();
        Auth auth = new Auth(store, keys.getPrivate());
        Account account = new Account(store);
        Sync sync = new Sync(store);
        Integration integration = new Integration(store);
        Nubank nubank = new Nubank(store);
        Services services = new Services();

        // New sign-in flow (app.auth.api.AuthApi, app.auth.token.AuthApi, user.api.UserInfoApi, ...)
        open("POST", "api/auth/signup/email-password", (r, m) -> auth.signUp(r));
        open("POST", "api/auth/signin/email-password", (r, m) -> auth.signIn(r));
        open("POST", "api/auth/signin/provider", (r, m) -> auth.signInWithProvider(r));
        open("POST", "api/auth/register", (r, m) -> auth.register(r));
        open("GET", "api/auth/register/([^/]+)/status", (r, m) -> auth.registrationStatus(decode(m.group(1))));
        open("POST", "api/auth/reset-password", (r, m) -> auth.resetPassword(r));
        open("POST", "api/auth/refresh-token", (r, m) -> auth.refresh(r));
        user("GET", "api/auth/custom-token", (r, m) -> auth.customToken(r));
        user("POST", "api/auth/send-email-verification", (r, m) -> auth.sendEmailVerification(r));
        user("GET", "api/auth/check-confirmed-email", (r, m) -> auth.confirmedEmail(r));
        user("POST", "api/auth/migrate-user", (r, m) -> auth.migrateUser(r));
        user("GET", "api/users/info", (r, m) -> auth.userInfo(r));

        // Older sign-in (app.network.api.AuthApi)
        open("POST", "apiv3/auth/login", (r, m) -> auth.legacyLogin(r));
        open("POST", "apiv3/auth/(registerfirebase|loginfirebase|authexternal|authexternalfirebase)",
                (r, m) -> auth.legacyExternal(r));
        open("GET", "apiv3/auth/verifyuserexists", (r, m) -> auth.userExists(r));
        user("POST", "apiv3/auth/verifyconfirmedemail", (r, m) -> auth.legacyConfirmed(r));

        // Profile, terms, registration, devices, FCM
        user("GET", "apiv3/profile/getinfouser", (r, m) -> account.profile(r));
        user("GET", "api/account/userinfo", (r, m) -> Reply.json(200, account.infoUser(r.user)));
        user("POST", "api/profile/updatelanguage", (r, m) -> account.language(r));
        user("GET", "api/lanvatoterms/pending", (r, m) -> account.pendingTerms(r));
        user("POST", "api/lanvatoterms/accept-all", (r, m) -> account.acceptTerms(r));
        user("GET", "api/lanvatoterms/guardian", (r, m) -> account.guardian(r));
        user("POST", "api/lanvatoterms/guardian/send-mail", (r, m) -> account.sendGuardianMail(r));
        user("POST", "api/completeregistration/completeregistration", (r, m) -> account.completeRegistration(r));
        user("GET", "api/completeregistration/completeregistration", (r, m) -> account.registration(r));
        user("POST", "api/completeregistration/(birth-date|cpf)", (r, m) -> account.registrationField(r));
        user("GET", "api/completeregistration/getoptions", (r, m) -> account.registrationOptions(r));
        user("GET", "api/completeregistration/getprogress", (r, m) -> account.progress(r));
        user("GET", "api/store/historygainlanvato", (r, m) -> account.pointsHistory(r));
        user("POST", "api/store/winlanvato", (r, m) -> account.winPoints(r));
        user("GET", "api/devices", (r, m) -> account.devices(r));
        user("POST", "api/devices/connect", (r, m) -> account.connect(r));
        user("PUT", "api/devices/disconnect", (r, m) -> account.disconnect(r));
        user("PUT", "api/devices/disconnectall", (r, m) -> account.disconnectAll(r));
        user("POST", "api/fcm/addtoken", (r, m) -> account.addFcmToken(r));
        user("POST", "api/fcm/removetoken", (r, m) -> account.removeFcmToken(r));

        // Subscription: answers unpaid
        user("GET", "apiv3/subscription/checkactivesubscriptiongoogle", (r, m) -> account.subscription(r));
        user("POST", "apiv3/subscription/(subscribeandroid|google/lifelong)", (r, m) -> account.purchase(r));

        // Pagar.me's card-hash key (app.payment.CardHashKeyApi, at lanvato.pagarme.url) and the card
        // payments that pass through it (app.payment.SubscriptionApi): each is refused
        Pagarme pagarme = new Pagarme();
        open("GET", "1/transactions/card_hash_key", (r, m) -> pagarme.cardHashKey(r));
        user("POST", "apiv3/subscription/(recurringpurchasepagarme|purchasepagarme|subscribeintroductorypricepagarme)",
                (r, m) -> pagarme.pay(r, m.group(1)));

        // Sync (app.network.api.SyncApi) and the older Volley list uploads
        user("GET", "apiv3/synchronization/syncgeneral", (r, m) -> sync.general(r));
        user("GET", "apiv3/synchronization/synchronizebyentity", (r, m) -> sync.byEntity(r));
        user("POST", "apiv3/synchronization/cleardata", (r, m) -> sync.clearData(r));
        user("POST", "apiv3/synchronization/deleteall", (r, m) -> sync.deleteAll(r));
        user("POST", "apiv3/([a-z]+)/(synchronize|synchronizebudgets|synchronizetransactiontag)",
                (r, m) -> sync.upload(r, m.group(1), m.group(2)));
        user("POST", "api(?:v2)?/[a-z]+rest/salvar[a-z]+list/?", (r, m) -> sync.uploadForm(r));

        // Bank integration (domain.repository.IntegrationApi)
        user("GET", "api/integration/authentications", (r, m) -> integration.authentications(r, null));
        user("GET", "api/integration/([^/]+)/authentications", (r, m) -> integration.authentications(r, decode(m.group(1))));
        user("POST", "api/integration/authenticate", (r, m) -> integration.authenticate(r));
        user("PUT", "api/integration/authentication", (r, m) -> integration.update(r));
        user("DELETE", "api/integration/(\\d+)/authentication", (r, m) -> integration.delete(r, Integer.parseInt(m.group(1))));
        user("GET", "api/integration/(\\d+)/(accounts|creditcards)", (r, m) -> integration.objects(r, Integer.parseInt(m.group(1)), m.group(2)));
        user("POST", "api/integration/(account|creditcard)", (r, m) -> integration.saveObjects(r, m.group(1)));
        user("POST", "api/integration/config/expensecategories", (r, m) -> integration.saveCategories(r));
        user("GET", "api/integration/config/expensecategories", (r, m) -> integration.categories(r));

        // Nubank integration (nubank.remote.NubankApi, nubank.sync.ForceSyncApi)
        user("POST", "api/nubank/authenticate", (r, m) -> nubank.authenticate(r));
        user("GET", "api/nubank/authentications", (r, m) -> nubank.authentications(r));
        user("POST", "api/nubank/changepassword", (r, m) -> nubank.changePassword(r));
        user("POST", "api/nubank/(startcardintegration|switchtoautomaticcard)", (r, m) -> nubank.integrate(r, "card"));
        user("POST", "api/nubank/(startaccountintegration|switchtoautomaticaccount)", (r, m) -> nubank.integrate(r, "account"));
        user("GET", "api/nubank/accountsnubank", (r, m) -> nubank.accounts(r));
        user("POST", "api/nubank/deletecard", (r, m) -> nubank.delete(r, "card"));
        user("POST", "api/nubank/deleteaccount", (r, m) -> nubank.delete(r, "account"));
        user("POST", "api/nubank/forcesynchronization/\\d+/(card|account)", (r, m) -> nubank.forceSync(r));
        user("GET", "api/nubank/forcesynchronization/status", (r, m) -> nubank.forceSyncStatus(r));

        // smaller user services
        user("POST", "api/event/send", (r, m) -> services.events(r));
        user("POST", "api/affiliates/(getaffiliatesproducts|associateuserswithaffiliates)", (r, m) -> services.affiliate(r));
        user("POST", "api/lastaccess/update", (r, m) -> services.updateLastAccess(r));
        user("GET", "api/lastaccess/getlastaccess", (r, m) -> services.lastAccess(r));
        user("POST", "api/gympass/(event|logaccess)", (r, m) -> services.gympass(r));
        user("POST", "api/analytics/add", (r, m) -> services.addMonthlyData(r));
        user("POST", "api/analytics/hasinmonth", (r, m) -> services.hasMonthlyData(r));

        // Engagement: invite friends and the marketing-notification preferences
        Engagement engagement = new Engagement(store, this::url);
        user("GET", "api/invitefriends/getdeeplink", (r, m) -> engagement.deepLink(r));
        user("GET", "api/invitefriends/invitations", (r, m) -> engagement.invitations(r));
        user("GET", "api/user/preferences", (r, m) -> engagement.preferences(r));
        user("PUT", "api/user/preferences", (r, m) -> engagement.savePreferences(r));

        // Market indexes (api.indices.IndicesApi)
        Indices indices = new Indices();
        open("GET", "indices", (r, m) -> indices.feed());

        // The blog's feed and its articles' pages (app.repository2.BlogPostRepository, at lanvato.blog.url)
        Blog blog = new Blog();
        open("GET", "feed/?", (r, m) -> blog.feed(url(), r.query.get("paged")));
        open("GET", "blog/([^/]+)/?", (r, m) -> blog.article(decode(m.group(1))));

        // Sync, bank integrations, capture, import and export (Balance, Imports, Exports, Institutions, Capture)
        Balance balance = new Balance();
        Imports imports = new Imports();
        Exports exports = new Exports();
        Institutions institutions = new Institutions();
        Capture capture = new Capture();
        user("POST", "api/account/balance/diagnostic", (r, m) -> balance.diagnostic(r));
        user("POST", "api/account/balance/adjust", (r, m) -> balance.adjust(r));
        user("POST", "apiv3/import/(uploadofxdebit|uploadofxcredit|uploadexcel|uploadexcelcredit)", (r, m) -> imports.upload(r, m.group(1)));
        user("POST", "api/export/exporttransactionspdf", (r, m) -> exports.export(r, url(), "pdf"));
        user("POST", "api/export/exporttrasactionsexcel", (r, m) -> exports.export(r, url(), "xls"));
        user("POST", "api/export/exporttrasactionscsv", (r, m) -> exports.export(r, url(), "csv"));
        user("POST", "api/export/exportinvestimentsexcel", (r, m) -> exports.investments(r, url()));
        open("GET", "api/export/files/([^/]+)", (r, m) -> exports.file(decode(m.group(1))));
        open("GET", "api/bankinginstitution/getbankinginstitution", (r, m) -> institutions.list());
        open("GET", "api/emissorescartaocredito", (r, m) -> institutions.issuers());
        user("GET", "api/despesasrest/categorizardespesa", (r, m) -> capture.categorize(r));

        // My performance (app.remote2.PerformanceApi): cards computed from the synced transactions
        Performance performance = new Performance();
        user("GET", "api/myperformance/monthlybalance", (r, m) -> performance.monthlyBalance(r));
        user("GET", "api/myperformance/monthlyeconomy", (r, m) -> performance.monthlyEconomy(r));
        user("GET", "api/myperformance/categorywithhigherexpenses", (r, m) -> performance.mostUsedCategory(r));
        user("GET", "api/myperformance/anothercategorywithhigherexpenses", (r, m) -> performance.otherCategories(r));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = Req.from(ex, store);
            reply = route(req);
        } catch (RuntimeException e) {
            reply = Reply.error(400, "bad_request", String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        if (reply.body != null) ex.getResponseHeaders().add("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private Reply route(Req req) {
        String path = req.path.toLowerCase(Locale.ROOT);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(req.method)) continue;
            if (route.needsUser && req.user == null) {
                return Reply.error(401, "unauthorized", "Missing or expired access token");
            }
            synchronized (store) {
                return route.handler.handle(req, m);
            }
        }
        return pathKnown ? Reply.error(405, "method_not_allowed", req.method + " " + req.path)
                : Reply.error(404, "not_found", req.path);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- request and reply

    /** One request: method, path without the leading slash, query, body and the signed-in user. */
    static final class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        String body;
        Store.User user;

        static Req from(HttpExchange ex, Store store) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
            r.query = parseForm(ex.getRequestURI().getRawQuery());
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // addHeader on the app's side may send several Authorization headers: any valid one counts.
            List<String> auth = ex.getRequestHeaders().get("Authorization");
            if (auth != null) {
                for (String value : auth) {
                    String token = value.regionMatches(true, 0, "Bearer ", 0, 7) ? value.substring(7).trim() : value.trim();
                    Store.User u = store.userByAccessToken(token);
                    if (u != null) r.user = u;
                }
            }
            return r;
        }

        JsonElement json() {
            return body == null || body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
        }

        JsonObject object() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        JsonArray array() {
            JsonElement e = json();
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        Map<String, String> form() {
            return parseForm(body);
        }

        static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(decode(k), decode(v));
            }
            return map;
        }
    }

    /** A status and an optional JSON body. */
    static final class Reply {
        final int status;
        final String body;
        final String type;

        Reply(int status, String body) {
            this(status, body, "application/json; charset=utf-8");
        }

        Reply(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        /** A file's text with its own content type (exports). */
        static Reply file(String type, String body) {
            return new Reply(200, body, type + "; charset=utf-8");
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, body.toString());
        }

        static Reply empty(int status) {
            return new Reply(status, null);
        }

        /** The error body has the fields of the app's error.ApiError. */
        static Reply error(int status, String type, String detail) {
            JsonObject e = new JsonObject();
            e.addProperty("type", type);
            e.addProperty("title", detail);
            e.addProperty("detail", detail);
            e.addProperty("status", status);
            return json(status, e);
        }

        static Reply bool(boolean value) {
            return json(200, new JsonPrimitive(value));
        }
    }
}
