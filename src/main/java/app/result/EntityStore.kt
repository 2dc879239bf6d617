/*
 * Generic store contract: insert, delete, and query entities by a DatabaseSpecification.
 */
package app.result

interface EntityStore<I: Any, E: Any> {
    fun insert(entity: E)
    fun query(dao: DatabaseSpecification): List<E>
    fun delete(entity: E)
}
