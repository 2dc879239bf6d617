/*
 * Wraps an Account with two mutable flags, enabled and checked, and exposes its id, name and
 * integration status.
 */
package br.com.lanvato.dto

import app.model.Account

data class AccountDTO(val account: Account, var isEnable: Boolean = true, var isChecked: Boolean = false) {

    val id: Int
        get() = account.id

    val name: String
        get() = account.nome

    fun isIntegrated() = account.isIntegrated
}
