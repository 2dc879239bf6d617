/*
 * Holds a single fixed style resource identifier as a compile-time constant.
 */
package app.steps;

public final class StyleResIds {
    public static final int styleResId = 2131952688;
}
