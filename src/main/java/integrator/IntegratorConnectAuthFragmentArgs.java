package integrator;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;

/**
 * The arguments of the integrator's connect screen, as the integration flow's directions write them:
 * mode and bank (required) and the issuer id (0 when absent).
 */
public class IntegratorConnectAuthFragmentArgs implements NavArgs {
    private final IntegrationMode mode;
    private final IntegrationBank bank;
    private final long issuerId;

    private IntegratorConnectAuthFragmentArgs(IntegrationMode mode, IntegrationBank bank, long issuerId) {
        this.mode = mode;
        this.bank = bank;
        this.issuerId = issuerId;
    }

    @NonNull
    public static IntegratorConnectAuthFragmentArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(IntegratorConnectAuthFragmentArgs.class.getClassLoader());
        IntegrationMode mode = (IntegrationMode) bundle.getSerializable("arg_integration_mode");
        if (mode == null) {
            throw new IllegalArgumentException("Required argument \"arg_integration_mode\" is missing and does not have an android:defaultValue");
        }
        IntegrationBank bank = (IntegrationBank) bundle.getSerializable("arg_integration_bank");
        if (bank == null) {
            throw new IllegalArgumentException("Required argument \"arg_integration_bank\" is missing and does not have an android:defaultValue");
        }
        return new IntegratorConnectAuthFragmentArgs(mode, bank, bundle.getLong("arg_issuer_id", 0L));
    }

    @NonNull
    public IntegrationMode getMode() {
        return mode;
    }

    @NonNull
    public IntegrationBank getBank() {
        return bank;
    }

    public long getIssuerId() {
        return issuerId;
    }
}
