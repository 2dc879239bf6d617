package app.budget

class ShouldSendFirstCardAndAccountCreatedEventUseCase(
    private val accountUseCase: AuthenticationHelper,
    private val creditCardUseCase: ShouldSendFirstCardCreatedEventUseCase
) {
    /**
     * The card check runs only when the account event check returns true.
     */
    suspend operator fun invoke(): Boolean {
        if (!accountUseCase.shouldSendFirstAccountCreatedEvent())
            return false

        return creditCardUseCase.shouldSendFirstCardCreatedEvent()
    }
}
