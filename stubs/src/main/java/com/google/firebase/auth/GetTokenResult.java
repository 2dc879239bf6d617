// Stand-in for firebase-auth's GetTokenResult: an ID token and its claims.
package com.google.firebase.auth;

import java.util.Map;

public class GetTokenResult {
    private final String token;
    private final Map<String, Object> claims;

    GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = claims;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }

    public long getExpirationTimestamp() {
        Object exp = claims.get("exp");
        return exp instanceof Number ? ((Number) exp).longValue() : 0L;
    }

    public long getIssuedAtTimestamp() {
        Object iat = claims.get("iat");
        return iat instanceof Number ? ((Number) iat).longValue() : 0L;
    }

    public String getSignInProvider() {
        Object provider = claims.get("sign_in_provider");
        return provider == null ? null : provider.toString();
    }
}
