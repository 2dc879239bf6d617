@file:JvmName("SyncingItemKt")

package app.sync

/**
 * Steps by ordinal, and the last entry wraps to the first.
 */
internal fun SyncingItem.next() = this.let { SyncingItem.values()[(this.ordinal + 1) % SyncingItem.values().size] }

internal fun firstSyncingItem() = SyncingItem.values().first()
