package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Part of the stand-in for the app's own server: invite friends (app.network.api.InviteFriendsApi)
 * and the marketing-notification preferences (faq.FaqApi). A user's invite code is their id; the
 * invite link is a link to this server carrying it (the app's splash reads "inviteCode" and
 * "userName"), and the invitations are the users who signed up with that code ("conviteCodigo" of
 * the older sign-up). The preferences are kept per user as last sent; before any, every kind is on.
 */
final class Engagement {
    private final Store store;
    private final Supplier<String> baseUrl;
    private final Map<Store.User, JsonObject> preferences = new HashMap<>();

    Engagement(Store store, Supplier<String> baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** DeepLinkResponse {deepLink}. */
    Reply deepLink(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("deepLink", baseUrl.get() + "invite?inviteCode=" + r.user.id
                + "&userName=" + URLEncoder.encode(r.user.name, StandardCharsets.UTF_8));
        return Reply.json(200, o);
    }

    /** GenericResponse {success, data: InviteFriendsResponse {invitations, points}}. */
    Reply invitations(Req r) {
        JsonArray list = new JsonArray();
        for (Store.User u : store.users()) {
            if (!r.user.id.equals(u.invitedBy)) continue;
            JsonObject i = new JsonObject();
            i.addProperty("invitedUserName", u.name);
            i.addProperty("invitedUserEmail", u.email);
            i.addProperty("inviteAcceptedDate", u.signupDate);
            i.addProperty("confirmedEmail", u.emailConfirmed);
            i.addProperty("confirmedDate", u.emailConfirmed ? u.signupDate : "");
            i.addProperty("premium", u.subscriber);
            list.add(i);
        }
        JsonObject data = new JsonObject();
        data.add("invitations", list);
        data.addProperty("points", r.user.points);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return Reply.json(200, o);
    }

    /** MarketingSettingsFields {blackList, push, email, sms}. */
    Reply preferences(Req r) {
        JsonObject p = preferences.get(r.user);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("blackList", false);
            p.add("push", kinds());
            p.add("email", kinds());
            JsonObject sms = new JsonObject();
            sms.addProperty("promotionalCods", true);
            p.add("sms", sms);
        }
        return Reply.json(200, p);
    }

    Reply savePreferences(Req r) {
        preferences.put(r.user, r.object());
        return Reply.empty(200);
    }

    private static JsonObject kinds() {
        JsonObject k = new JsonObject();
        k.addProperty("lanvatoNews", true);
        k.addProperty("financesAlerts", true);
        k.addProperty("premiumInfos", true);
        k.addProperty("lanvatoPartners", true);
        return k;
    }
}
