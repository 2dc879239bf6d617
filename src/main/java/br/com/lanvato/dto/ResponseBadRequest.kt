/*
 * Error payload that Gson maps from the keys code and message into an integer code and text.
 */
package br.com.lanvato.dto

import com.google.gson.annotations.SerializedName

data class ResponseBadRequest(@SerializedName("code") val code: Int,
                              @SerializedName("message") val message: String)
