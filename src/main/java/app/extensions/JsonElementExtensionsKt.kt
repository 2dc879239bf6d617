package app.extensions

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import java.math.BigDecimal

/**
 * Missing or JSON null gives the default. Other non-numeric elements still throw from
 * asBigDecimal.
 */
fun JsonElement?.getBigDecimalOrDefault(default: BigDecimal = BigDecimal.ZERO): BigDecimal =
    if (this == null || this.isJsonNull) default else asBigDecimal

fun JsonElement?.getBooleanOrFalse() = if (this == null || this.isJsonNull) false else asBoolean

fun JsonElement?.getDoubleOrDefault(default: Double = 0.0) =
    if (this == null || this.isJsonNull) default else asDouble

fun JsonElement?.getIntOrDefault(default: Int = 0) =
    if (this == null || this.isJsonNull) default else asInt

/**
 * The literal string "null" is also treated as missing.
 */
fun JsonElement?.getStringOrDefault(default: String = "") =
    if (this == null || this.isJsonNull) default else (asString.takeIf { it != "null" } ?: default)

/**
 * Missing, JSON null or the literal string "null" give null.
 */
fun JsonElement?.getStringOrNull(): String? =
    if (this == null || this.isJsonNull) null else asString.takeIf { it != "null" }

/**
 * A JsonArray holding the given elements in order; a null element is added as JSON null.
 */
fun toJsonArray(elements: List<JsonElement?>): JsonArray =
    JsonArray().apply { elements.forEach { add(it) } }
