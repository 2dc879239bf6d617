// Stand-in for firebase-auth's FirebaseUser: an account kept in memory by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseUser implements UserInfo {
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final FirebaseAuth auth;
    private final String uid;
    private final FirebaseUserMetadata metadata;
    private String email;
    private String displayName;
    String password;
    /** providerId -> provider's user key (the credential token). */
    final Map<String, String> providers = new LinkedHashMap<>();
    private GetTokenResult token;

    FirebaseUser(FirebaseAuth auth, String uid, String email, long createdAt) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.metadata = new FirebaseUserMetadata(createdAt);
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    void setEmail(String email) {
        this.email = email;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isAnonymous() {
        return false;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }

    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        if (password != null) data.add(new ProviderInfo(EmailAuthProvider.PROVIDER_ID, email));
        synchronized (auth) {
            for (Map.Entry<String, String> e : providers.entrySet()) {
                data.add(new ProviderInfo(e.getKey(), e.getValue()));
            }
        }
        return Collections.unmodifiableList(data);
    }

    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (token == null || forceRefresh || token.getExpirationTimestamp() <= now) {
            token = newToken(now);
        }
        return Tasks.forResult(token);
    }

    private GetTokenResult newToken(long now) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("user_id", uid);
        claims.put("sub", uid);
        if (email != null) claims.put("email", email);
        claims.put("iat", now);
        claims.put("exp", now + TOKEN_LIFETIME_SECONDS);
        claims.put("sign_in_provider", password != null ? EmailAuthProvider.PROVIDER_ID
                : providers.isEmpty() ? "custom" : providers.keySet().iterator().next());
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8));
        return new GetTokenResult(header + "." + payload + ".", Collections.unmodifiableMap(claims));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(this, credential);
    }

    public Task<AuthResult> unlink(String providerId) {
        return auth.unlink(this, providerId);
    }

    private final class ProviderInfo implements UserInfo {
        private final String providerId;
        private final String providerUid;

        ProviderInfo(String providerId, String providerUid) {
            this.providerId = providerId;
            this.providerUid = providerUid;
        }

        @Override
        public String getUid() {
            return providerUid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }
    }
}
