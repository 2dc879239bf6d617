/*
 * Steps through SyncingItem by declaration position, wrapping from the last entry back to the
 * first.
 */
@file:JvmName("SyncingItemKt")

package app.sync

@JvmName("nextAfter")
internal fun SyncingItem.next() = this.let { SyncingItem.values()[(this.ordinal + 1) % SyncingItem.values().size] }

@JvmName("getEnumValue")
internal fun firstSyncingItem() = SyncingItem.values().first()
