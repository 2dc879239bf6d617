/*
 * Supplies a token string on demand, and callers must handle a null result.
 */
package app.di18

interface StringSource {
    fun getToken(): String?
}
