package app.util2

/** The text, or the default when the text is null or empty (remote texts that are not set). */
fun textOrDefault(text: String?, default: String): String =
    if (text.isNullOrEmpty()) default else text
