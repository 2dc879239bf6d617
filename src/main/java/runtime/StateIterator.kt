/*
 * Iterates the top-level groups in one slot table range and returns each as a group that can
 * iterate its own children. Each iterator captures the table's modification count when it is
 * created and throws if the count changes. A locked table is rejected before any iteration starts.
 */
package runtime

import groups.Group
import java.util.ConcurrentModificationException

internal class StateIterator(
    val table: SlotTable,
    private var index: Int,
    private val end: Int
) : Iterator<Group> {
    private val modCount = table.modCount
    private fun verifyModCount() {
        if (table.modCount != modCount) throw ConcurrentModificationException()
    }
    init {
        if (table.isLocked) {
            throw ConcurrentModificationException()
        }
    }

    override fun hasNext(): Boolean = index < end
    override fun next(): Group {
        verifyModCount()
        val current = index
        // Skip the whole group, including its children.
        index += table.groups.sizeOf(current)

        return object : Group, Iterable<Group> {
            override fun iterator(): Iterator<Group> {
                verifyModCount()
                // Children start just after the parent and end at the parent index plus its size.
                return StateIterator(table, current + 1, current + table.groups.sizeOf(current))
            }

        }
    }
}
