/*
 * Carries one optional type string; all defaults let it be built without arguments.
 */
package br.com.lanvato.dto

data class Feature(
    val type: String? = null,
)
