package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import static standin.server.Auth.str;

/**
 * Part of the stand-in for the app's own server: the Nubank integration endpoints (api/Nubank/...).
 * It keeps the logins, and the card and accounts the app asks to integrate; it reaches no bank.
 * Forced syncs are counted against a daily allowance that the status call reports.
 */
final class Nubank {
    static final int FORCE_SYNCS_PER_DAY = 3;

    private final Store store;

    Nubank(Store store) {
        this.store = store;
    }

    Reply authenticate(Req r) {
        JsonObject b = r.object();
        String login = str(b, "login");
        if (login.isEmpty() || str(b, "password").isEmpty()) return Reply.error(400, "invalid_params", "login and password are required");
        JsonObject auth = find(r.user, login);
        if (auth == null) {
            auth = new JsonObject();
            auth.addProperty("id", store.nextId());
            auth.addProperty("login", login);
            auth.add("accounts", new JsonArray());
            r.user.nubank.add(auth);
        }
        r.user.nubankPasswords.put(login, str(b, "password"));
        return Reply.empty(200);
    }

    Reply authentications(Req r) {
        JsonArray list = new JsonArray();
        r.user.nubank.forEach(list::add);
        return Reply.json(200, list);
    }

    Reply changePassword(Req r) {
        JsonObject b = r.object();
        if (find(r.user, str(b, "login")) == null) return Reply.error(404, "not_found", "Login not found");
        r.user.nubankPasswords.put(str(b, "login"), str(b, "password"));
        return Reply.empty(200);
    }

    /** kind: "card" or "account"; the body names the login and the app's card or account id. */
    Reply integrate(Req r, String kind) {
        JsonObject b = r.object();
        JsonObject auth = find(r.user, str(b, "login"));
        if (auth == null) return Reply.error(404, "not_found", "Login not found");
        JsonObject item = new JsonObject();
        item.addProperty("status", 1);
        if (kind.equals("card")) {
            item.add("cardLanvatoId", b.get("cardId"));
            auth.add("card", item);
        } else if (b.has("accounts") && b.get("accounts").isJsonArray()) {
            // The account flow sends the chosen accounts as a list: one item for each.
            for (com.google.gson.JsonElement e : b.getAsJsonArray("accounts")) {
                JsonObject account = e.getAsJsonObject();
                JsonObject each = item.deepCopy();
                each.add("accountLanvatoId", account.get("accountId"));
                each.addProperty("type", 1);
                auth.getAsJsonArray("accounts").add(each);
            }
            r.user.nubankAccountBodies.add(b);
        } else {
            item.add("accountLanvatoId", b.get("accountId"));
            item.addProperty("type", 1);
            auth.getAsJsonArray("accounts").add(item);
            r.user.nubankAccountBodies.add(b);
        }
        return Reply.empty(200);
    }

    Reply accounts(Req r) {
        String login = r.query.getOrDefault("login", "");
        JsonArray list = new JsonArray();
        for (JsonObject b : r.user.nubankAccountBodies) {
            if (!str(b, "login").equals(login)) continue;
            if (b.has("accounts") && b.get("accounts").isJsonArray()) b.getAsJsonArray("accounts").forEach(list::add);
            else list.add(b);
        }
        // A login none of whose accounts is integrated yet answers the accounts it holds at the bank.
        JsonObject auth = find(r.user, login);
        if (list.size() == 0 && auth != null) list = NubankLogins.accounts(auth);
        return Reply.json(200, list);
    }

    Reply delete(Req r, String kind) {
        JsonObject b = r.object();
        JsonObject auth = find(r.user, str(b, "login"));
        if (auth == null) return Reply.error(404, "not_found", "Login not found");
        if (kind.equals("card")) {
            auth.remove("card");
        } else {
            auth.add("accounts", new JsonArray());
            r.user.nubankAccountBodies.removeIf(x -> str(x, "login").equals(str(b, "login")));
        }
        return Reply.empty(200);
    }

    Reply forceSync(Req r) {
        String today = Store.now().substring(0, 10);
        r.user.forceSyncs.removeIf(day -> !day.equals(today));
        if (r.user.forceSyncs.size() >= FORCE_SYNCS_PER_DAY) return Reply.error(429, "too_many_requests", "No forced syncs left today");
        r.user.forceSyncs.add(today);
        return Reply.empty(200);
    }

    Reply forceSyncStatus(Req r) {
        String today = Store.now().substring(0, 10);
        long used = r.user.forceSyncs.stream().filter(today::equals).count();
        JsonObject o = new JsonObject();
        o.addProperty("attemptsLeft", Math.max(0, FORCE_SYNCS_PER_DAY - used));
        return Reply.json(200, o);
    }

    private static JsonObject find(Store.User u, String login) {
        for (JsonObject a : u.nubank) {
            if (str(a, "login").equals(login)) return a;
        }
        return null;
    }
}
