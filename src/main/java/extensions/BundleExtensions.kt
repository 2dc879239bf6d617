package extensions

import android.os.Bundle

/** The string pairs of a push message or of a worker's input as Intent extras. */
fun Map<String, String>.toBundle(): Bundle = Bundle().apply { forEach { (key, value) -> putString(key, value) } }

fun toExtras(data: Map<String, String>): Bundle = data.toBundle()
