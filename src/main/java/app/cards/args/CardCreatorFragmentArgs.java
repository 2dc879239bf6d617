/*
 * Holds the navigation arguments of the card creator screen. fromBundle is the only way to build
 * an instance, since the constructor is private. It reads the single value, the authentication id,
 * into a map, and equals, hashCode and toString all work from that map.
 */
package app.cards.args;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class CardCreatorFragmentArgs implements NavArgs {
    private final HashMap values = new HashMap();

    private CardCreatorFragmentArgs() {
    }

    public static CardCreatorFragmentArgs fromBundle(Bundle bundle) {
        CardCreatorFragmentArgs nubankCardCreatorFragmentArgs = new CardCreatorFragmentArgs();
        bundle.setClassLoader(CardCreatorFragmentArgs.class.getClassLoader());
        // A missing key falls back to 0, so the map always holds the id and getAuthenticationId
        // never unboxes null.
        if (bundle.containsKey("arg_authentication_id")) {
            nubankCardCreatorFragmentArgs.values.put("arg_authentication_id", Integer.valueOf(bundle.getInt("arg_authentication_id")));
        } else {
            nubankCardCreatorFragmentArgs.values.put("arg_authentication_id", Integer.valueOf(0));
        }
        return nubankCardCreatorFragmentArgs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CardCreatorFragmentArgs nubankCardCreatorFragmentArgs = (CardCreatorFragmentArgs) obj;
        // Key presence is the same for every instance made by fromBundle, so in practice only the
        // ids decide equality.
        return this.values.containsKey("arg_authentication_id") == nubankCardCreatorFragmentArgs.values.containsKey("arg_authentication_id") && getAuthenticationId() == nubankCardCreatorFragmentArgs.getAuthenticationId();
    }

    public int getAuthenticationId() {
        return ((Integer) this.values.get("arg_authentication_id")).intValue();
    }

    @Override
    public int hashCode() {
        // Consistent with equals: an id of 5 gives 36 on both sides.
        return 31 + getAuthenticationId();
    }

    @Override
    public String toString() {
        return "NubankCardCreatorFragmentArgs{argAuthenticationId=" + getAuthenticationId() + "}";
    }
}
