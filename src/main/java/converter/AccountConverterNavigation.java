package converter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import br.com.galdator.controller.R;
import br.com.lanvato.entities.IntegrationBank;
import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.integration.nubank.data.model.NubankAccount;

/**
 * The actions of the Nubank account converter screen (graph xml/nubank_account_flow); the keys are
 * those that NubankAccountConverterNavArgs and the categories screens read.
 */
public class AccountConverterNavigation {
    private AccountConverterNavigation() {
    }

    @NonNull
    public static NavigateToAccount navigateToAccount(@NonNull NubankAccount[] argAccounts) {
        return new NavigateToAccount(argAccounts);
    }

    @NonNull
    public static NavDirections navigateToPeriod() {
        return new Action(R.id.navigateToPeriod, new Bundle());
    }

    @NonNull
    public static NavDirections navigateToCategoryOption(@NonNull IntegrationMode mode, @NonNull IntegrationBank bank) {
        return new Action(R.id.navigateToCategoryOptions, modeAndBank(mode, bank));
    }

    @NonNull
    public static NavDirections navigateToCategories(@NonNull IntegrationMode mode, @NonNull IntegrationBank bank) {
        return new Action(R.id.navigateToCategories, modeAndBank(mode, bank));
    }

    static Bundle modeAndBank(IntegrationMode mode, IntegrationBank bank) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_integration_mode", mode);
        bundle.putSerializable("arg_integration_bank", bank);
        return bundle;
    }

    /** An action with a fixed id and arguments. */
    public static class Action implements NavDirections {
        private final int actionId;
        private final Bundle arguments;

        Action(int actionId, Bundle arguments) {
            this.actionId = actionId;
            this.arguments = arguments;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            return arguments;
        }
    }

    /** To the converter again, for the account at argPosition (0 unless set). */
    public static class NavigateToAccount extends Action {
        NavigateToAccount(NubankAccount[] argAccounts) {
            super(R.id.navigateToAccount, new Bundle());
            setArgAccounts(argAccounts);
            setArgPosition(0);
        }

        @NonNull
        public NavigateToAccount setArgAccounts(@NonNull NubankAccount[] argAccounts) {
            getArguments().putParcelableArray("arg_accounts", argAccounts);
            return this;
        }

        @NonNull
        public NavigateToAccount setArgPosition(int argPosition) {
            getArguments().putInt("arg_position", argPosition);
            return this;
        }
    }
}
