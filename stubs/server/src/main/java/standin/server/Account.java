package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import static standin.server.Auth.str;

/**
 * Part of the stand-in for the app's own server: profile, language, terms and guardian, complete
 * registration, signed-in devices, FCM tokens, the points store (history and rewards) and the
 * subscription status (always unpaid unless a test sets it).
 */
final class Account {
    /** The terms version that this server asks every user to accept once. */
    static final int TERMS_VERSION = 1;

    private final Store store;

    Account(Store store) {
        this.store = store;
    }

    /** Fields of the app's UserInfoDTO. */
    JsonObject infoUser(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("usuarioId", u.id);
        o.addProperty("nome", u.name);
        o.addProperty("email", u.email);
        o.addProperty("fotoPerfil", "");
        o.addProperty("telefone", str(u.registration, "telefone"));
        o.addProperty("quantidadeLanvato", u.points);
        o.addProperty("dataModificacao", Store.now());
        o.addProperty("origemCadastro", u.origin);
        o.addProperty("dataCadastro", u.signupDate);
        return o;
    }

    Reply profile(Req r) {
        JsonObject o = new JsonObject();
        o.add("infoUser", infoUser(r.user));
        return Reply.json(200, o);
    }

    Reply language(Req r) {
        r.user.language = str(r.object(), "language");
        return Reply.empty(200);
    }

    Reply pendingTerms(Req r) {
        JsonArray list = new JsonArray();
        if (!r.user.termsAccepted) {
            JsonObject t = new JsonObject();
            t.addProperty("termVersionId", TERMS_VERSION);
            t.addProperty("termType", 1);
            t.addProperty("termDescription", "Terms of use");
            t.addProperty("canUseLanvato", true);
            list.add(t);
        }
        return Reply.json(200, list);
    }

    Reply acceptTerms(Req r) {
        r.user.termsAccepted = true;
        return Reply.empty(200);
    }

    Reply guardian(Req r) {
        return Reply.json(200, r.user.guardian == null ? new JsonObject() : r.user.guardian);
    }

    Reply sendGuardianMail(Req r) {
        JsonObject b = r.object();
        if (str(b, "guardianEmail").isEmpty()) return Reply.error(400, "invalid_params", "guardianEmail is required");
        r.user.guardian = b;
        return Reply.empty(200);
    }

    Reply completeRegistration(Req r) {
        merge(r.user.registration, r.object());
        r.user.registrationComplete = true;
        return Reply.empty(200);
    }

    /** birth-date and cpf: one field of the registration each. */
    Reply registrationField(Req r) {
        JsonObject b = r.object();
        b.remove("userId");
        merge(r.user.registration, b);
        return Reply.empty(200);
    }

    Reply registration(Req r) {
        JsonObject o = new JsonObject();
        o.add("data", r.user.registration.size() == 0 ? null : r.user.registration);
        o.addProperty("success", true);
        return Reply.json(200, o);
    }

    Reply progress(Req r) {
        JsonObject p = new JsonObject();
        p.addProperty("cadastroCompleto", r.user.registrationComplete);
        JsonElement step = r.user.registration.get("step");
        p.addProperty("step", step == null || step.isJsonNull() ? 0 : step.getAsInt());
        p.addProperty("usuarioId", r.user.id);
        JsonObject o = new JsonObject();
        o.add("data", p);
        o.addProperty("success", true);
        return Reply.json(200, o);
    }

    /** The points history: every reward granted, newest last, and the balance. */
    Reply pointsHistory(Req r) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        r.user.pointsHistory.forEach(list::add);
        o.add("historico", list);
        o.add("historicoTrocas", new JsonArray());
        o.addProperty("quantidadeLanvato", r.user.points);
        return Reply.json(200, o);
    }

    /** Grants a reward: its rewardId is the number of points the app asks for; none when not positive. */
    Reply winPoints(Req r) {
        JsonObject b = r.object();
        int amount = b.has("rewardId") ? b.get("rewardId").getAsInt() : 0;
        JsonObject o = new JsonObject();
        o.addProperty("pontosAdicionados", amount > 0);
        o.addProperty("quantidadeAdicionados", Math.max(amount, 0));
        if (amount > 0) {
            r.user.points += amount;
            JsonObject item = new JsonObject();
            item.addProperty("id", store.nextId());
            item.addProperty("data", Store.now());
            item.addProperty("descricao", "Recompensa");
            item.addProperty("recompensaId", amount);
            item.addProperty("usuarioId", r.user.id);
            item.addProperty("valor", amount);
            r.user.pointsHistory.add(item);
        }
        return Reply.json(200, o);
    }

    Reply devices(Req r) {
        JsonArray list = new JsonArray();
        r.user.devices.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("devices", list);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return Reply.json(200, o);
    }

    Reply connect(Req r) {
        JsonObject b = r.object();
        String identifier = str(b, "identifier");
        JsonObject device = find(r.user, identifier);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", store.nextId());
            r.user.devices.add(device);
        }
        merge(device, b);
        device.addProperty("connectionDate", Store.now());
        device.add("disconnectionDate", null);
        device.addProperty("status", true);
        return Reply.empty(200);
    }

    Reply disconnect(Req r) {
        for (JsonElement e : r.array()) {
            JsonObject device = find(r.user, str(e.getAsJsonObject(), "identifier"));
            if (device != null) off(device);
        }
        return Reply.empty(200);
    }

    /** Disconnects every device but the one named in the body. */
    Reply disconnectAll(Req r) {
        String keep = str(r.object(), "identifier");
        for (JsonObject device : r.user.devices) {
            if (!keep.equals(str(device, "identifier"))) off(device);
        }
        return Reply.empty(200);
    }

    Reply addFcmToken(Req r) {
        JsonObject b = r.object();
        r.user.fcmTokens.removeIf(t -> str(t, "token").equals(str(b, "token")));
        r.user.fcmTokens.add(b);
        return Reply.empty(200);
    }

    Reply removeFcmToken(Req r) {
        String token = str(r.object(), "token");
        r.user.fcmTokens.removeIf(t -> str(t, "token").equals(token));
        return Reply.empty(200);
    }

    /** ActiveSubscriptionDTO: status 1 active, 2 deactivated; unpaid unless a test set it. */
    Reply subscription(Req r) {
        JsonObject status = new JsonObject();
        status.addProperty("status", r.user.subscriber ? 1 : 2);
        JsonObject o = new JsonObject();
        o.add("subscriptionLanvato", status);
        o.addProperty("completeRecord", r.user.registrationComplete);
        return Reply.json(200, o);
    }

    /** Purchases are kept but do not make the user a subscriber: no store can confirm them here. */
    Reply purchase(Req r) {
        r.user.purchases.add(r.object());
        return Reply.empty(200);
    }

    private static JsonObject find(Store.User u, String identifier) {
        for (JsonObject d : u.devices) {
            if (str(d, "identifier").equals(identifier)) return d;
        }
        return null;
    }

    private static void off(JsonObject device) {
        device.addProperty("status", false);
        device.addProperty("disconnectionDate", Store.now());
    }

    static void merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
    }
}
