/*
 * Holds one fixed integer id constant for other code to refer to.
 */
package app.gardarix;

public final class OptionalResourceIds {
    public final static int idExtra = 2131364026;
}
