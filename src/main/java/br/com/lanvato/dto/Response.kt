/*
 * One response entry carrying an optional full-text annotation, null by default.
 */
package br.com.lanvato.dto

data class Response(val fullTextAnnotation: FullTextAnnotation? = null)
