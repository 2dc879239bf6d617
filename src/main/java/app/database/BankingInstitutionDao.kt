package app.database

import banking.institution.BankingInstitution

/**
 * Storage contract for banking institutions. findById matches on the name, not on an id.
 */
interface BankingInstitutionDao {
    /** @return list of all banking institution */
    fun getAll() : List<BankingInstitution>

    /** @return banking institution by id web */
    fun findByIdWeb(idWeb: String) : BankingInstitution?

    /** Insert all banking institutions into banking institution database */
    fun insertAll(list: List<BankingInstitution>)

    /** Find a banking institution by name */
    fun findById(name: String): BankingInstitution?

    /** Clean banking institution database */
    fun deleteAll()
}
