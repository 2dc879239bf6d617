/*
 * Carries one optional content string, null unless given at construction.
 */
package br.com.lanvato.dto

data class Image(
    val content: String? = null,
)
