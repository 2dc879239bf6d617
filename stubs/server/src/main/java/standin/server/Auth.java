package standin.server;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Base64;
import javax.crypto.Cipher;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

/**
 * Part of the stand-in for the app's own server: sign-up, sign-in (e-mail, provider and the older
 * apiv3/Auth calls), token refresh, password reset, e-mail verification and user info.
 */
final class Auth {
    static final int EXPIRES_IN = 3600;

    private final Store store;
    private final PrivateKey key;

    /** key: the private half of the key pair whose public half the app encrypts passwords with. */
    Auth(Store store, PrivateKey key) {
        this.store = store;
        this.key = key;
    }

    /** The e-mail sign-up and sign-in passwords come RSA-encrypted (PKCS#1 v1.5) and Base64-encoded; null if not. */
    private String password(JsonObject b) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(str(b, "password"))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    Reply signUp(Req r) {
        JsonObject b = r.object();
        String email = str(b, "email");
        if (email.isEmpty()) return Reply.error(400, "invalid_params", "email is required");
        String password = password(b);
        if (password == null) return Reply.error(400, "invalid_params", "password is not encrypted with the server's key");
        if (store.user(email) != null) return Reply.error(409, "user_exists", "E-mail already registered");
        Store.User u = store.create(email, str(b, "name"), password);
        return Reply.json(200, registerBody(u));
    }

    Reply signIn(Req r) {
        JsonObject b = r.object();
        Store.User u = store.user(str(b, "email"));
        if (u == null || u.password == null || !u.password.equals(password(b))) {
            return Reply.error(400, "invalid_credentials", "Invalid e-mail or password");
        }
        return Reply.json(200, loginBody(u));
    }

    /** 200 when the provider account is known, 201 when it is created now. */
    Reply signInWithProvider(Req r) {
        JsonObject b = r.object();
        String key = str(b, "provider_type") + ":" + str(b, "provider_token");
        Store.User u = store.user(key);
        int status = 200;
        if (u == null) {
            u = store.create(key, "", null);
            status = 201;
        }
        return Reply.json(status, registerBody(u));
    }

    Reply register(Req r) {
        JsonObject b = r.object();
        String email = str(b, "email");
        if (email.isEmpty()) return Reply.error(400, "invalid_params", "email is required");
        Store.User u = store.user(email);
        if (u == null) u = store.create(email, str(b, "name"), null);
        u.language = str(b, "language");
        if (b.has("originRegister")) u.origin = b.get("originRegister").getAsInt();
        return Reply.empty(200);
    }

    Reply registrationStatus(String email) {
        return Reply.bool(store.user(email) != null);
    }

    Reply resetPassword(Req r) {
        Store.User u = store.user(str(r.object(), "email"));
        // 400 is the app's "e-mail not registered" (ForgotPasswordViewModel.handleSendEmailError).
        if (u == null) return Reply.error(400, "user_not_found", "E-mail not registered");
        u.resetRequests++;
        return Reply.empty(200);
    }

    Reply refresh(Req r) {
        String old = str(r.object(), "refreshToken");
        Store.User u = store.userByRefreshToken(old);
        if (u == null) return Reply.error(401, "invalid_token", "Refresh token not valid");
        String[] t = store.issueTokens(u, old);
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", t[0]);
        o.addProperty("refreshToken", t[1]);
        o.addProperty("expiresIn", EXPIRES_IN);
        return Reply.json(200, o);
    }

    Reply customToken(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("customToken", r.user.customToken);
        return Reply.json(200, o);
    }

    Reply sendEmailVerification(Req r) {
        r.user.verificationSent = true;
        return Reply.empty(200);
    }

    Reply confirmedEmail(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("EmailHasConfirmed", r.user.emailConfirmed);
        return Reply.json(200, o);
    }

    Reply migrateUser(Req r) {
        return Reply.json(200, loginBody(r.user));
    }

    /** Fields of the app's user info DTO (api/users/info). */
    Reply userInfo(Req r) {
        Store.User u = r.user;
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("firebaseId", u.firebaseId);
        o.addProperty("name", u.name);
        o.addProperty("username", u.email);
        o.addProperty("expirationDays", 0);
        o.addProperty("androidSubscriber", u.subscriber);
        o.addProperty("signupDate", u.signupDate);
        return Reply.json(200, o);
    }

    // ------------------------------------------------------------ older apiv3/Auth

    Reply legacyLogin(Req r) {
        JsonObject b = r.object();
        Store.User u = store.user(str(b, "userName"));
        if (u == null || u.password == null || !u.password.equals(str(b, "password"))) {
            return Reply.error(400, "invalid_credentials", "Invalid e-mail or password");
        }
        return Reply.json(200, legacyBody(u, false));
    }

    /** Register / log in through Firebase or an external provider: finds or creates the user. */
    Reply legacyExternal(Req r) {
        JsonObject b = r.object();
        String email = str(b, "userName");
        if (email.isEmpty()) return Reply.error(400, "invalid_params", "userName is required");
        Store.User u = store.user(email);
        boolean created = u == null;
        if (created) u = store.create(email, str(b, "nome"), b.has("password") ? str(b, "password") : null);
        if (created && !str(b, "conviteCodigo").isEmpty()) u.invitedBy = str(b, "conviteCodigo");
        return Reply.json(200, legacyBody(u, created));
    }

    Reply userExists(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("success", store.user(r.query.get("email")) != null);
        return Reply.json(200, o);
    }

    Reply legacyConfirmed(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("confirmedEmail", r.user.emailConfirmed);
        return Reply.json(200, o);
    }

    // ------------------------------------------------------------ bodies

    private JsonObject loginBody(Store.User u) {
        String[] t = store.issueTokens(u, null);
        JsonObject o = new JsonObject();
        o.addProperty("email", u.email);
        o.addProperty("accessToken", t[0]);
        o.addProperty("refreshToken", t[1]);
        o.addProperty("expiresIn", EXPIRES_IN);
        o.addProperty("customToken", u.customToken);
        return o;
    }

    private JsonObject registerBody(Store.User u) {
        JsonObject o = loginBody(u);
        o.addProperty("name", u.name);
        o.addProperty("externalId", "");
        o.addProperty("externalFoto", "");
        return o;
    }

    private JsonObject legacyBody(Store.User u, boolean created) {
        String[] t = store.issueTokens(u, null);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("auth_token", t[0]);
        o.addProperty("expires_in", EXPIRES_IN);
        o.addProperty("userName", u.email);
        o.addProperty("nome", u.name);
        o.addProperty("dataCadastro", u.signupDate);
        o.addProperty("assinanteAndroid", u.subscriber);
        o.addProperty("diasExpiracao", 0);
        o.addProperty("isNewUser", created);
        o.addProperty("migratedUser", false);
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
