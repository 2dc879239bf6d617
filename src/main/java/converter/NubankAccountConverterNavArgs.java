package converter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import br.com.lanvato.integration.nubank.data.model.NubankAccount;

/** The arguments of the Nubank account converter screen, as AccountConverterNavigation writes them. */
public class NubankAccountConverterNavArgs implements NavArgs {
    private final NubankAccount[] argAccounts;
    private final int argPosition;

    private NubankAccountConverterNavArgs(NubankAccount[] argAccounts, int argPosition) {
        this.argAccounts = argAccounts;
        this.argPosition = argPosition;
    }

    @NonNull
    public static NubankAccountConverterNavArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(NubankAccountConverterNavArgs.class.getClassLoader());
        Parcelable[] parcelables = bundle.getParcelableArray("arg_accounts");
        if (parcelables == null) {
            throw new IllegalArgumentException("Required argument \"arg_accounts\" is missing and does not have an android:defaultValue");
        }
        NubankAccount[] accounts = new NubankAccount[parcelables.length];
        System.arraycopy(parcelables, 0, accounts, 0, parcelables.length);
        return new NubankAccountConverterNavArgs(accounts, bundle.getInt("arg_position", 0));
    }

    @NonNull
    public NubankAccount[] getArgAccounts() {
        return argAccounts;
    }

    public int getArgPosition() {
        return argPosition;
    }
}
