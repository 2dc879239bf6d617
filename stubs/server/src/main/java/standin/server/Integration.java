package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.util.HashMap;

import static standin.server.Auth.str;

/**
 * Part of the stand-in for the app's own server: the bank-integration endpoints
 * (api/Integration/...). It keeps the authentications, accounts, cards and category links that
 * the app sends. It reaches no bank: every login is authorized (status 1) unless the app gave
 * a status, and holds two accounts and two credit cards at the bank (BankObjects).
 */
final class Integration {
    private final Store store;

    Integration(Store store) {
        this.store = store;
    }

    Reply authentications(Req r, String institutionId) {
        JsonArray list = new JsonArray();
        for (JsonObject a : r.user.integrations) {
            if (institutionId == null || institutionId.equals(str(a, "financialInstitutionId"))) list.add(a);
        }
        return Reply.json(200, list);
    }

    Reply authenticate(Req r) {
        JsonObject a = r.object();
        if (str(a, "financialInstitutionId").isEmpty()) {
            return Reply.error(400, "invalid_params", "financialInstitutionId is required");
        }
        int id = store.nextId();
        a.addProperty("id", id);
        a.addProperty("authenticationId", id);
        if (!a.has("status") || a.get("status").isJsonNull()) a.addProperty("status", 1);
        a.addProperty("creationDate", Store.now());
        a.addProperty("lastModified", Store.now());
        r.user.integrations.add(a);
        r.user.integrationObjects.put(id, BankObjects.of(a));
        return Reply.empty(200);
    }

    Reply update(Req r) {
        JsonObject b = r.object();
        JsonObject a = find(r.user, b.has("id") ? b.get("id").getAsInt() : -1);
        if (a == null) return Reply.error(404, "not_found", "Authentication not found");
        Account.merge(a, b);
        a.addProperty("lastModified", Store.now());
        return Reply.empty(200);
    }

    Reply delete(Req r, int id) {
        JsonObject a = find(r.user, id);
        if (a == null) return Reply.error(404, "not_found", "Authentication not found");
        r.user.integrations.remove(a);
        r.user.integrationObjects.remove(id);
        return Reply.empty(200);
    }

    /** kind: "accounts" or "creditcards", as the bank holds them for that authentication. */
    Reply objects(Req r, int id, String kind) {
        if (find(r.user, id) == null) return Reply.error(404, "not_found", "Authentication not found");
        JsonArray list = r.user.integrationObjects.getOrDefault(id, new HashMap<>()).get(kind);
        return Reply.json(200, list == null ? new JsonArray() : list);
    }

    /** kind: "account" (body field accountsInfo) or "creditcard" (creditCardsInfo), kept under that kind. */
    Reply saveObjects(Req r, String kind) {
        JsonObject b = r.object();
        int id = b.has("authenticationId") ? b.get("authenticationId").getAsInt() : -1;
        if (find(r.user, id) == null) return Reply.error(404, "not_found", "Authentication not found");
        String field = kind.equals("account") ? "accountsInfo" : "creditCardsInfo";
        JsonElement list = b.get(field);
        r.user.integrationObjects.computeIfAbsent(id, k -> new HashMap<>())
                .put(kind, list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray());
        return Reply.empty(200);
    }

    Reply saveCategories(Req r) {
        r.user.integrationCategories = r.array();
        return Reply.empty(200);
    }

    Reply categories(Req r) {
        return Reply.json(200, r.user.integrationCategories);
    }

    private static JsonObject find(Store.User u, int id) {
        for (JsonObject a : u.integrations) {
            if (a.has("id") && a.get("id").getAsInt() == id) return a;
        }
        return null;
    }
}
