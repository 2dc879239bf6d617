package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import static standin.server.Auth.str;

/**
 * Part of the stand-in for the app's own server: the smaller user services that the app's network
 * layer calls. Custom events, Gympass events and usage logs and the last access are kept per user
 * as sent, and so are the monthly summaries for analytics. No affiliate campaign is
 * registered here, so every affiliate code is unknown.
 */
final class Services {
    /** The code of the app's AssociateErrorResponse.NO_AFFILIATE. */
    static final int NO_AFFILIATE = 3;

    /** Custom events (eventName, date), kept in the order sent. */
    Reply events(Req r) {
        for (JsonElement e : r.array()) {
            if (e.isJsonObject()) r.user.events.add(e.getAsJsonObject());
        }
        return Reply.empty(200);
    }

    /** The body's "codigo" names an affiliate; none is registered. The error body is {code, message}. */
    Reply affiliate(Req r) {
        String code = str(r.object(), "codigo");
        JsonObject e = new JsonObject();
        e.addProperty("code", NO_AFFILIATE);
        e.addProperty("message", "No affiliate with code " + code);
        return Reply.json(400, e);
    }

    Reply updateLastAccess(Req r) {
        r.user.lastAccess = str(r.object(), "lastAccess");
        return Reply.empty(200);
    }

    /** The last access as the app sent it (yyyyMMdd), or "0" when none was sent. */
    Reply lastAccess(Req r) {
        String value = r.user.lastAccess == null || r.user.lastAccess.isEmpty() ? "0" : r.user.lastAccess;
        return new Reply(200, value);
    }

    /** A month's summary for analytics ("periodo" yyyyMM and its figures), kept as sent. */
    Reply addMonthlyData(Req r) {
        r.user.monthlyData.add(r.object());
        return Reply.empty(200);
    }

    /** Whether a summary of the body's period ("periodo") was sent: HasDataInMonthResponse. */
    Reply hasMonthlyData(Req r) {
        JsonObject o = new JsonObject();
        String period = str(r.object(), "periodo");
        o.addProperty("possuiDados", r.user.monthlyData.stream().anyMatch(d -> period.equals(str(d, "periodo"))));
        return Reply.json(200, o);
    }

    /** Gympass events and usage logs, kept as sent. */
    Reply gympass(Req r) {
        r.user.gympass.add(r.object());
        return Reply.empty(200);
    }
}
