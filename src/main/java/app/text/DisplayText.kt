package app.text

import java.util.Locale

/** A text the user typed, as a row shows it: trimmed, with its first letter in upper case. */
fun String.toDisplayText(): String =
    trim().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
