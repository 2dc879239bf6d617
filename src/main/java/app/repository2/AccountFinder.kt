/*
 * Declares a single lookup returning an AccountModel by id and active flag, or null.
 */
package app.repository2

import finance.model.AccountModel

interface AccountFinder {
    fun findAccount(id: Int, active: Boolean): AccountModel?
}
