/*
 * Declares no fields or methods, so it carries no behavior.
 */
package br.com.brivirix.utils;

public class ValidaVencimento {
}
