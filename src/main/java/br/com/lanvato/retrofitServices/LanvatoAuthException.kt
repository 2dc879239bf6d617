/*
 * Exception type that carries only a message describing an authentication failure.
 */
package br.com.lanvato.retrofitServices

class LanvatoAuthException(message: String) : Exception(message)
