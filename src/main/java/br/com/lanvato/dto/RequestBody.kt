/*
 * Top-level request payload wrapping a list of Request entries, null by default.
 */
package br.com.lanvato.dto

data class RequestBody(val requests: List<Request>? = null)
