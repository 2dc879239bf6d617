package period;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;
import converter.AccountConverterNavigation;

/** The actions of the Nubank account period screen (xml/nubank_account_flow). */
public class AccountPeriodDirections {
    private AccountPeriodDirections() {
    }

    @NonNull
    public static NavDirections navigateToCategories(@NonNull IntegrationMode mode, @NonNull IntegrationBank bank) {
        return AccountConverterNavigation.navigateToCategories(mode, bank);
    }
}
