/*
 * Holds fixed drawable resource identifiers as compile-time integer constants for lookup.
 */
package app.steps;

public final class DrawableResIds {
    public static final int firstDrawableResId = 2131231051;
    public static final int secondDrawableResId = 2131231052;
    public static final int thirdDrawableResId = 2131231053;
}
