/*
 * Keys that GroupedLinkedMap hands to clearForReuse when they are dropped or duplicated.
 */
package app.pool;

interface Poolable {
    void clearForReuse();
}
