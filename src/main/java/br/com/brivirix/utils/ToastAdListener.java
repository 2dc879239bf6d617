/*
 * An empty class that declares no fields, constructors or methods.
 */
package br.com.brivirix.utils;

public class ToastAdListener {
}
