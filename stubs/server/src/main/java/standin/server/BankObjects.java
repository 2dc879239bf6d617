package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's own server: what a bank login holds at the bank, as
 * api/Integration/{id}/Accounts and .../CreditCards answer it (the fields of the app's
 * IntegrationObject). The stand-in reaches no bank: each login holds a checking account (type 1)
 * and a savings account (type 2), with no balance, and two credit cards.
 */
final class BankObjects {

    private BankObjects() {
    }

    static Map<String, JsonArray> of(JsonObject authentication) {
        String id = authentication.get("id").getAsString();
        JsonArray accounts = new JsonArray();
        String[] names = {"Conta corrente", "Poupança"};
        for (int i = 0; i < names.length; i++) {
            JsonObject account = new JsonObject();
            account.addProperty("id", "acc-" + id + "-" + (i + 1));
            account.addProperty("name", names[i]);
            account.addProperty("type", i + 1);
            account.addProperty("balanceCurrent", 0);
            accounts.add(account);
        }
        JsonArray cards = new JsonArray();
        String[][] cardNames = {{"Cartão Platinum", "**** 4321"}, {"Cartão Gold", "**** 8765"}};
        for (int i = 0; i < cardNames.length; i++) {
            JsonObject card = new JsonObject();
            card.addProperty("id", "card-" + id + "-" + (i + 1));
            card.addProperty("name", cardNames[i][0]);
            card.addProperty("number", cardNames[i][1]);
            card.addProperty("type", 0);
            card.addProperty("balanceCurrent", 0);
            cards.add(card);
        }
        Map<String, JsonArray> objects = new HashMap<>();
        objects.put("accounts", accounts);
        objects.put("creditcards", cards);
        return objects;
    }
}
