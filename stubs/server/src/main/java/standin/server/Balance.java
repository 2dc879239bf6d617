package standin.server;

import static standin.server.Sync.intOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.math.BigDecimal;

/**
 * Part of the stand-in for the app's own server: the account balance diagnostic and adjustment
 * (app.network.api.BalanceApi) that the workers queued after a sync call. The diagnostic compares
 * each balance the app reports with the balance of the synced rows (the account's "saldo", plus
 * its paid incomes, less its paid expenses); the adjustment keeps the monthly periods sent.
 */
final class Balance {

    /** Body: a list of {accountId, balance}; answers {accountId, result} for each, result true when they agree. */
    Reply diagnostic(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.array()) {
            JsonObject sent = e.getAsJsonObject();
            int accountId = intOf(sent, "accountId");
            BigDecimal reported = decimal(sent, "balance");
            BigDecimal server = serverBalance(r.user, accountId);
            JsonObject kept = sent.deepCopy();
            if (server != null) kept.addProperty("serverBalance", server);
            r.user.balanceDiagnostics.add(kept);
            JsonObject result = new JsonObject();
            result.addProperty("accountId", accountId);
            result.addProperty("result", server == null || server.compareTo(reported) == 0);
            out.add(result);
        }
        return Reply.json(200, out);
    }

    /** Body: a list of {accountId, periods}; the periods are kept by account. */
    Reply adjust(Req r) {
        for (JsonElement e : r.array()) {
            JsonObject sent = e.getAsJsonObject();
            JsonArray periods = sent.has("periods") && sent.get("periods").isJsonArray()
                    ? sent.getAsJsonArray("periods") : new JsonArray();
            r.user.balanceAdjustments.put(intOf(sent, "accountId"), periods);
        }
        return Reply.empty(200);
    }

    /** The synced account's balance, or null when the server holds no account of that id. */
    private static BigDecimal serverBalance(Store.User u, int accountId) {
        JsonObject account = null;
        for (JsonObject row : u.rows("contas")) {
            if (intOf(row, "id") == accountId) account = row;
        }
        if (account == null) return null;
        BigDecimal balance = decimal(account, "saldo");
        for (JsonObject row : u.rows("receitas")) {
            if (counts(row, accountId)) balance = balance.add(decimal(row, "valor"));
        }
        for (JsonObject row : u.rows("despesas")) {
            if (counts(row, accountId)) balance = balance.subtract(decimal(row, "valor"));
        }
        return balance;
    }

    /** An active, paid row of the account. */
    private static boolean counts(JsonObject row, int accountId) {
        return intOf(row, "contaId") == accountId && truthy(row, "status") && truthy(row, "ativo");
    }

    private static boolean truthy(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) return false;
        String v = o.get(key).getAsString();
        return v.equals("true") || v.equals("1");
    }

    private static BigDecimal decimal(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
