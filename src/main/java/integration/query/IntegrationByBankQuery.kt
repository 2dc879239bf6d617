package integration.query

import app.result.MessageError
import java.util.Locale

/**
 * Returns all integration entities that belong to the given bank.
 */
class IntegrationByBankQuery(
    private val bank: String
) : MessageError {

    /**
     * A bank "a'b" becomes the literal 'a''b'.
     */
    override val message: String
        get() = String.format(
            Locale.US,
            "SELECT * FROM %s WHERE %s = '%s'",
            "tb_integration",
            "bank",
            // Escape quotes so the value stays a single SQL string literal
            bank.replace("'", "''")
        )
}
