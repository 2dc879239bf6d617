package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's own server: the accounts that a Nubank login holds at the
 * bank, as api/Nubank/accountsNubank answers them for a login none of whose accounts is integrated
 * yet (the fields of the app's NubankAccount). The stand-in reaches no bank: each login holds one
 * checking account (type 1), with no balance and no Lanvato account.
 */
final class NubankLogins {

    private NubankLogins() {
    }

    static JsonArray accounts(JsonObject login) {
        JsonObject account = new JsonObject();
        account.addProperty("id", "nu-" + login.get("id").getAsString() + "-1");
        account.addProperty("accountId", 0);
        account.addProperty("type", 1);
        account.addProperty("name", "NuConta");
        account.addProperty("includeInDashboard", true);
        account.addProperty("balanceCurrent", 0);
        JsonArray list = new JsonArray();
        list.add(account);
        return list;
    }
}
