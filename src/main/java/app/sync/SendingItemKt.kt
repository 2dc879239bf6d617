/*
 * Steps through SendingItem by declaration position, wrapping from the last entry back to the
 * first.
 */
@file:JvmName("SendingItemKt")

package app.sync

@JvmName("nextAfter")
internal fun SendingItem.next() = this.let { SendingItem.values()[(this.ordinal + 1) % SendingItem.values().size] }

@JvmName("getEnumValue")
internal fun firstSendingItem() = SendingItem.values().first()
