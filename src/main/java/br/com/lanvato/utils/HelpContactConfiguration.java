package br.com.lanvato.utils;

import android.content.Context;

/**
 * The contact-us settings under the name the older help center screen uses.
 */
public class HelpContactConfiguration extends SupportContactConfiguration {

    public void setContext(Context context) {
        setup(context);
    }
}
