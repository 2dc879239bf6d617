package app.nubank.converter;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.integration.nubank.data.model.NubankAccount;
import converter.AccountConverterNavigation;

/** The global actions of the Nubank account flow (xml/nubank_account_flow). */
public class NubankAccountFlowDirections {
    private NubankAccountFlowDirections() {
    }

    @NonNull
    public static AccountConverterNavigation.NavigateToAccount navigateToAccount(@NonNull NubankAccount[] argAccounts) {
        return AccountConverterNavigation.navigateToAccount(argAccounts);
    }

    @NonNull
    public static NavDirections navigateToCategories(@NonNull IntegrationMode mode, @NonNull IntegrationBank bank) {
        return AccountConverterNavigation.navigateToCategories(mode, bank);
    }
}
