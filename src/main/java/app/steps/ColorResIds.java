/*
 * Holds fixed color resource identifiers as compile-time integer constants.
 */
package app.steps;

public final class ColorResIds {
    public static final int firstColorResId = 2131099829;
    public static final int secondColorResId = 2131099876;
    public static final int thirdColorResId = 2131099877;
}
