package associate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;

/**
 * The arguments of the integrator's category association screen: the integration mode and bank,
 * both required, under the keys that the integration flow's directions write.
 */
public class IntegratorAssociateCategoryArgs implements NavArgs {
    private final IntegrationMode integrationMode;
    private final IntegrationBank integrationBank;

    private IntegratorAssociateCategoryArgs(IntegrationMode integrationMode, IntegrationBank integrationBank) {
        this.integrationMode = integrationMode;
        this.integrationBank = integrationBank;
    }

    @NonNull
    public static IntegratorAssociateCategoryArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(IntegratorAssociateCategoryArgs.class.getClassLoader());
        IntegrationMode mode = (IntegrationMode) bundle.getSerializable("arg_integration_mode");
        if (mode == null) {
            throw new IllegalArgumentException("Required argument \"arg_integration_mode\" is missing and does not have an android:defaultValue");
        }
        IntegrationBank bank = (IntegrationBank) bundle.getSerializable("arg_integration_bank");
        if (bank == null) {
            throw new IllegalArgumentException("Required argument \"arg_integration_bank\" is missing and does not have an android:defaultValue");
        }
        return new IntegratorAssociateCategoryArgs(mode, bank);
    }

    @NonNull
    public IntegrationMode getIntegrationMode() {
        return integrationMode;
    }

    @NonNull
    public IntegrationBank getIntegrationBank() {
        return integrationBank;
    }
}
