@file:JvmName("ContextUtilsKt")

package app.extensions

import android.content.Context

fun Context.getStringsInAllLocales(textRes: Int): List<String> = listOf(getString(textRes))
