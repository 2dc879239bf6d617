/*
 * Plain data holder pairing a frase with its autor and an optional id.
 */
package br.com.lanvato.dto

data class Citation (
    val id: Int? = null,
    var frase: String? = null,
    var autor: String? = null
    )
