/*
 * Pairs each error key string with the string resource that holds its user-facing message.
 */
package app.domain2

import br.com.galdator.controller.R

enum class ErrorCode(val key: String, val messageRes: Int) {
    DUPLICATE_USERNAME("duplicate_username", R.string.email_ja_existe),
    LOGIN_FAILURE("login_failure", R.string.usario_incorreto)
}
