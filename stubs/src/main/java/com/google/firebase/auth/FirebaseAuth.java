// Stand-in for firebase-auth's FirebaseAuth: a sign-in service that keeps its accounts in memory
// for the life of the process. Sign-up creates an account, sign-in checks the password, a
// provider credential signs in (or creates) the account linked to it, a server's custom token signs
// in the account it names, and sign-out clears the current user. Auth state listeners are called on
// the main thread, as in the real SDK.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.support.MainThread;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private final Map<String, FirebaseUser> usersByCredential = new HashMap<>();
    private final Map<String, FirebaseUser> usersByUid = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        MainThread.post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        if (user != null) user.getMetadata().signedIn(System.currentTimeMillis());
        MainThread.post(() -> {
            for (AuthStateListener listener : listeners) listener.onAuthStateChanged(this);
        });
    }

    private static String key(String email) {
        if (email == null || email.trim().isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String credentialKey(AuthCredential credential) {
        return credential.getProvider() + "|" + credential.token;
    }

    private AuthResult result(FirebaseUser user, String providerId, boolean isNew, AuthCredential credential) {
        AdditionalUserInfo info = new AdditionalUserInfo(providerId, isNew);
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }

            @Override
            public AdditionalUserInfo getAdditionalUserInfo() {
                return info;
            }

            @Override
            public AuthCredential getCredential() {
                return credential;
            }
        };
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = key(email);
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        FirebaseUser user;
        synchronized (this) {
            if (usersByEmail.containsKey(key)) {
                return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account."));
            }
            user = new FirebaseUser(this, newUid(), email.trim(), System.currentTimeMillis());
            user.password = password;
            usersByEmail.put(key, user);
        }
        setCurrentUser(user);
        return Tasks.forResult(result(user, EmailAuthProvider.PROVIDER_ID, true, null));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = key(email);
        FirebaseUser user;
        synchronized (this) {
            user = usersByEmail.get(key);
        }
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (user.password == null || !user.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        setCurrentUser(user);
        return Tasks.forResult(result(user, EmailAuthProvider.PROVIDER_ID, false, null));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        boolean isNew = false;
        synchronized (this) {
            user = usersByCredential.get(credentialKey(credential));
            if (user == null) {
                String email = emailOf(credential.token);
                if (email != null && usersByEmail.containsKey(key(email))) {
                    return Tasks.forException(new FirebaseAuthUserCollisionException(
                            "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                            "An account already exists with the same email address but different sign-in credentials."));
                }
                user = new FirebaseUser(this, newUid(), email, System.currentTimeMillis());
                user.providers.put(credential.getProvider(), credential.token);
                usersByCredential.put(credentialKey(credential), user);
                if (email != null) usersByEmail.put(key(email), user);
                isNew = true;
            }
        }
        setCurrentUser(user);
        return Tasks.forResult(result(user, credential.getProvider(), isNew, credential));
    }

    /**
     * A custom token (made by the app's server) is a JWT whose "uid" claim names the account: the
     * account with that uid is signed in, and made on first use.
     */
    public Task<AuthResult> signInWithCustomToken(String token) {
        String uid = claim(token, "uid");
        if (uid == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN",
                    "The custom token format is incorrect. Please check the documentation."));
        }
        FirebaseUser user;
        boolean isNew = false;
        synchronized (this) {
            user = usersByUid.get(uid);
            if (user == null) {
                user = new FirebaseUser(this, uid, emailOf(token), System.currentTimeMillis());
                usersByUid.put(uid, user);
                isNew = true;
            }
        }
        setCurrentUser(user);
        return Tasks.forResult(result(user, "custom", isNew, null));
    }

    /** The email claim of a JWT-shaped provider token, if it carries one. */
    private static String emailOf(String token) {
        return claim(token, "email");
    }

    private static String claim(String token, String name) {
        if (token == null) return null;
        String[] parts = token.split("\\.");
        if (parts.length < 2) return null;
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            String value = new JSONObject(json).optString(name, "");
            return value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        String key = key(email);
        List<String> methods = new ArrayList<>();
        synchronized (this) {
            FirebaseUser user = usersByEmail.get(key);
            if (user != null) {
                if (user.password != null) methods.add(EmailAuthProvider.EMAIL_PASSWORD_SIGN_IN_METHOD);
                methods.addAll(user.providers.keySet());
            }
        }
        return Tasks.forResult(() -> methods);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        String key = key(email);
        synchronized (this) {
            if (!usersByEmail.containsKey(key)) {
                return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                        "There is no user record corresponding to this identifier. The user may have been deleted."));
            }
        }
        return Tasks.forResult(null);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /** No browser sign-in is ever in flight here. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    /** Browser-based provider sign-in (e.g. Apple) can't run here: it fails as a cancelled web flow. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, FederatedAuthProvider provider) {
        return Tasks.forException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED",
                "The web operation for " + provider.getProviderId() + " was canceled: no browser sign-in is available."));
    }

    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        synchronized (this) {
            FirebaseUser owner = usersByCredential.get(credentialKey(credential));
            if (owner != null && owner != user) {
                return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account."));
            }
            if (user.providers.containsKey(credential.getProvider())) {
                return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                        "User has already been linked to the given provider."));
            }
            user.providers.put(credential.getProvider(), credential.token);
            usersByCredential.put(credentialKey(credential), user);
        }
        return Tasks.forResult(result(user, credential.getProvider(), false, credential));
    }

    Task<AuthResult> unlink(FirebaseUser user, String providerId) {
        synchronized (this) {
            String token = user.providers.remove(providerId);
            if (token == null) {
                return Tasks.forException(new FirebaseAuthException("ERROR_NO_SUCH_PROVIDER",
                        "User was not linked to an account with the given provider."));
            }
            usersByCredential.remove(providerId + "|" + token);
        }
        return Tasks.forResult(result(user, providerId, false, null));
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
