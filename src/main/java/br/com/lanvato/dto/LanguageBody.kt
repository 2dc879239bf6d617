/*
 * Wraps a single language string, which Gson maps to the key language.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class LanguageBody(@SerializedName("language") val language: String)
