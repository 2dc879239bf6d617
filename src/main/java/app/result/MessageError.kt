package app.result

/**
 * A CapitalDao that also exposes a message through getMessage.
 */
interface MessageError: CapitalDao {
    fun getMessage(): String
}
