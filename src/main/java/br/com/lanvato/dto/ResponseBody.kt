/*
 * Top-level reply payload wrapping a list of Response entries, null by default.
 */
package br.com.lanvato.dto

data class ResponseBody(val responses: List<Response>? = null)
