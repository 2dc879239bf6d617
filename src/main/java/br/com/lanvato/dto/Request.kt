/*
 * One request that pairs an optional image with an optional list of features.
 */
package br.com.lanvato.dto

data class Request(val image: Image? = null, val features: List<Feature>? = null)
