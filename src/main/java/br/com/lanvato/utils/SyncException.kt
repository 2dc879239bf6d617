/*
 * An exception type that carries only a message string and adds no fields or behavior.
 */
package br.com.lanvato.utils

class SyncException(message: String) : Exception(message)
