/*
 * Returns true only when the account check passes and then the card check passes; the card check
 * is skipped once the account check fails.
 */
package app.budget

internal class ShouldSendFirstCardAndAccountCreatedEventUseCase(
    private val accountUseCase: ShouldSendFirstAccountCreatedEventUseCase,
    private val creditCardUseCase: ShouldSendFirstCardCreatedEventUseCase
) {
    suspend operator fun invoke(): Boolean {
        if (!accountUseCase.invoke())
            return false

        return creditCardUseCase.shouldSendFirstCardCreatedEvent()
    }
}
