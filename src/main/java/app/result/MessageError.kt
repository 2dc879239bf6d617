package app.result

/**
 * A DatabaseSpecification that also exposes a message through getMessage.
 */
interface MessageError: DatabaseSpecification {
    val message: String
}
