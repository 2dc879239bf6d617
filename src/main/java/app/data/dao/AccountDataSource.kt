/*
 * Declares the Wallet store: list queries return MutableList<Wallet>, while single lookups by id,
 * name, label, code or position return Wallet?, so callers must handle null. archive, unarchive
 * and removeItem report a Boolean, while update and insert return nothing.
 */
package app.data.dao

import app.model.Wallet

interface AccountDataSource : BaseDataAccess {
    fun unarchive(
        item: Wallet,
    ): Boolean

    fun getByVisibility(visible: Boolean): MutableList<Wallet>

    fun update(item: Wallet)

    fun getAt(index: Int): Wallet?

    fun hasAccounts(): Boolean

    fun removeItem(item: Wallet): Boolean

    fun getFavorites(): MutableList<Wallet>

    fun getNames(): MutableList<String>

    fun replaceAll(items: List<Wallet>)

    fun getAll(): MutableList<Wallet>

    fun getByGroup(i: Int): MutableList<Wallet>

    fun findById(id: Int): Wallet?

    fun getByOwner(personId: Int): MutableList<Wallet>

    fun getActive(): MutableList<Wallet>

    fun getByType(type: Int): MutableList<Wallet>

    /**
     * Unlike the other single lookups, getDefault is declared non-null, so an implementation must
     * return a Wallet or throw.
     */
    fun getDefault(): Wallet

    fun getByName(name: String): MutableList<Wallet>

    fun getByBank(bankId: Int): MutableList<Wallet>

    fun findByName(name: String): Wallet?

    fun getClosed(): MutableList<Wallet>

    fun findByLabel(label: String): Wallet?

    fun getSimilar(item: Wallet): MutableList<Wallet>

    fun getPending(): MutableList<Wallet>

    fun archive(account: Wallet): Boolean

    fun getByCode(code: Int): Wallet?

    fun insert(newAc: Wallet)
}
