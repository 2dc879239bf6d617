/*
 * Carries one optional text string, null unless given at construction.
 */
package br.com.lanvato.dto

data class FullTextAnnotation(
    val text: String? = null,
)
