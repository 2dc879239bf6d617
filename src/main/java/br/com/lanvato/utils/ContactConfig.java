package br.com.lanvato.utils;

/**
 * The contact-us settings under the name the older options screen uses.
 */
public class ContactConfig extends SupportContactConfiguration {
}
