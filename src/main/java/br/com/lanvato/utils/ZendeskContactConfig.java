package br.com.lanvato.utils;

import android.app.Activity;

/**
 * The contact-us settings under the name the older main screen uses, bound to that screen.
 */
public class ZendeskContactConfig extends SupportContactConfiguration {

    public void setActivity(Activity activity) {
        setup(activity);
    }
}
