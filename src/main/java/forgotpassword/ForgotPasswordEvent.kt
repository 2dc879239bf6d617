package forgotpassword

sealed class ForgotPasswordEvent {

    /**
     * Success carries no data, so one shared instance serves every emission.
     */
    object Success : ForgotPasswordEvent()

    /**
     * Shows a message to the user.
     *
     * @param messageRes string resource of the message.
     */
    class ShowMessage(val messageRes: Int) : ForgotPasswordEvent()

    class SetButtonEnabled(val enabled: Boolean) : ForgotPasswordEvent()
}
