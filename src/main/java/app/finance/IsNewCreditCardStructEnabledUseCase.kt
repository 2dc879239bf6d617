package app.finance

/**
 * Whether credit cards use the new invoice structure (see NewCreditCardStructFeatureFlag).
 */
interface IsNewCreditCardStructEnabledUseCase {
    fun execute(): Boolean
}
