// Stand-in for play-services-recaptcha's RecaptchaActionType.
package com.google.android.gms.recaptcha;

public class RecaptchaActionType {
    public static final String LOGIN = "login";
    public static final String SIGNUP = "signup";
    public static final String OTHER = "other";

    private final String name;

    public RecaptchaActionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
