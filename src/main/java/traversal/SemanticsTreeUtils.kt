/*
 * Walks a tree of k_2 nodes: a depth-first search for the first match, a collector that orders
 * children by position and gathers r_2.j results, and a style lookup with fallbacks.
 */
package traversal

import i1.k_2
import i1.p_2
import traversal.f_2
import traversal.m_2
import traversal.r_2

internal fun findNode(node: k_2, predicate: (k_2) -> Boolean): k_2? {

    // Pre-order: a node is tested before its children, and the first match in child order wins.
    if (predicate(node)) return node

    for (child in node.S()) {
        val found = findNode(child, predicate)
        if (found != null) return found
    }

    return null
}

internal fun collectNodes(
    node: k_2,
    list: MutableList<m_2> = mutableListOf()
): List<m_2> {

    if (!node.F0()) return list

    val semanticChildren = node.S()
        .filter { it.F0() }
        .map { f_2(node, it) }

    semanticChildren
        .sortByPosition()
        .map { it.c() }
        .forEach { child ->
            r_2.j(child)?.let { list.add(it) } ?: collectNodes(child, list)
        }

    return list
}

// Sorts with the stripe strategy first and falls back to the location strategy if that comparison fails.
private fun List<f_2>.sortByPosition(): List<f_2> {
    return try {
        f_2.h.a(f_2.b_2.Stripe)
        toMutableList().apply { sort() }
    } catch (e: IllegalArgumentException) {
        f_2.h.a(f_2.b_2.Location)
        toMutableList().apply { sort() }
    }
}

internal fun getTextStyle(node: k_2): p_2 {

    val styleData = r_2.i(node) ?: r_2.j(node)
    return styleData?.b()
        ?: node.Y()
}
