// Stand-in for play-services-recaptcha's RecaptchaHandle.
package com.google.android.gms.recaptcha;

public class RecaptchaHandle {
    private final String siteKey;
    private final String clientPackageName;
    boolean closed;

    RecaptchaHandle(String siteKey, String clientPackageName) {
        this.siteKey = siteKey;
        this.clientPackageName = clientPackageName;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }
}
