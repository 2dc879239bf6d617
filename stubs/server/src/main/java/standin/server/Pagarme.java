package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.crypto.Cipher;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import static standin.server.Auth.str;

/**
 * Stand-in for Pagar.me, the card payment service, with the app's server's card payments that go
 * through it. Pagar.me's card-hash key (app.payment.CardHashKeyApi, at the address of the setting
 * lanvato.pagarme.url): each call makes a new RSA key pair and answers its id and its public key
 * (PEM, X.509), which the app encrypts the card's fields with (PKCS#1 v1.5, Base64) into a card
 * hash "<key id>_<encrypted fields>"; any encryption key is taken, as no Pagar.me account is
 * registered here. The server's payments (apiv3/Subscription/*Pagarme, app.payment.SubscriptionApi)
 * open the card hash with that key's private half (once: the key is then spent), read the card and
 * refuse the payment: no card is charged here, so no payment ever makes a user a subscriber. The
 * refusal is an error status with the app's error.ApiError body; each attempt is kept in the
 * user's cardPayments.
 */
final class Pagarme {

    private final Map<Long, PrivateKey> keys = new HashMap<>();
    private long lastKeyId;

    /** GET 1/transactions/card_hash_key?encryption_key=...: {id, public_key, date_created}. */
    Reply cardHashKey(Req r) {
        KeyPair pair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            pair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        long id = ++lastKeyId;
        keys.put(id, pair.getPrivate());
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("public_key", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(pair.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n");
        o.addProperty("date_created", Store.now());
        return Reply.json(200, o);
    }

    /**
     * A card payment of the named route. The recurring and introductory-price bodies carry
     * "card_hash" and "period"; the one-off purchase "cardHash", "periodoId", "price", "produtoId"
     * and "parcelas".
     */
    Reply pay(Req r, String route) {
        JsonObject body = r.object();
        String hash = body.has("card_hash") ? str(body, "card_hash") : str(body, "cardHash");
        Map<String, String> card = open(hash);
        if (card == null) {
            return Reply.error(400, "invalid_card_hash", "The card hash does not open with a key of this service");
        }
        String number = card.getOrDefault("card_number", "");
        String last = number.length() > 4 ? number.substring(number.length() - 4) : number;
        JsonObject attempt = new JsonObject();
        attempt.addProperty("route", route);
        attempt.addProperty("period", body.has("period") ? str(body, "period") : str(body, "periodoId"));
        attempt.addProperty("productId", str(body, "produtoId"));
        attempt.addProperty("cardLastDigits", last);
        attempt.addProperty("cardHolderName", card.getOrDefault("card_holder_name", ""));
        attempt.addProperty("cardExpirationDate", card.getOrDefault("card_expiration_date", ""));
        attempt.addProperty("status", "refused");
        attempt.addProperty("date", Store.now());
        r.user.cardPayments.add(attempt);
        return Reply.error(400, "payment_refused", "Pagamento recusado: cartão final " + last);
    }

    /** The card's fields ("card_number=...&card_holder_name=...&..."), or null when the hash does not open. */
    private Map<String, String> open(String hash) {
        int cut = hash.indexOf('_');
        if (cut < 0) return null;
        PrivateKey key;
        try {
            key = keys.remove(Long.parseLong(hash.substring(0, cut)));
        } catch (NumberFormatException e) {
            return null;
        }
        if (key == null) return null;
        String fields;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            fields = new String(cipher.doFinal(Base64.getMimeDecoder().decode(hash.substring(cut + 1))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
        // The app joins the fields as typed, unescaped: each is split at its first '='.
        Map<String, String> card = new LinkedHashMap<>();
        for (String pair : fields.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) card.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return card.containsKey("card_number") ? card : null;
    }
}
