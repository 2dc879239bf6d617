package app.extensions

import java.util.Date

fun Long.fromMillis(): Date = Date(this)

@JvmName("dateFromMillis")
fun fromMillis(millis: Long): Date = Date(millis)

fun Int.toBoolean(): Boolean = this == 1
