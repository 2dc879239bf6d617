/*
 * Reports whether the new credit card structure is on by reading the boolean remote config key
 * "is_new_credit_card_struct_enabled".
 */
package creditcard.limit

import app.analytics2.RemoteConfigReader
import app.finance.IsNewCreditCardStructEnabledUseCase

class NewCreditCardStructFeatureFlag(
    private val remoteConfig: RemoteConfigReader
) : IsNewCreditCardStructEnabledUseCase {
    override fun execute(): Boolean {
        return remoteConfig.getBoolean("is_new_credit_card_struct_enabled")
    }
}
