package jobs;

import android.content.Context;
import api.modules.ApiModule;
import app.settings.AppSettings;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user signed in before on a server stand-in of the test's own: the app keeps the older flow's
 * session (user id and access token in the "App" preferences, which the requests' interceptor
 * sends), and its requests go to that server.
 */
final class StandInUser {

    private StandInUser() {
    }

    /** Starts a stand-in server, points the app at it and signs in a user of it. */
    static Store.User signIn(Context context, StandInServer server, String email) {
        System.setProperty(ApiModule.SERVER_URL_PROPERTY, server.url());
        Store.User user = server.store().create(email, "Ana", "segredo123");
        String token = server.store().issueTokens(user, null)[0];
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putString("id_usuario", "7")
                .putString("token_v3_usuario", token)
                .putString("email_usuario", email)
                .putString("nome_usuario", "Ana")
                .commit();
        AppSettings.userId = "7";
        AppSettings.userTokenV3 = token;
        AppSettings.userEmail = email;
        AppSettings.userName = "Ana";
        return user;
    }

    /** The session of the older flow ends with the test. */
    static void signOut() {
        AppSettings.userId = null;
        AppSettings.userTokenV3 = null;
        AppSettings.userEmail = null;
        AppSettings.userName = null;
    }
}
