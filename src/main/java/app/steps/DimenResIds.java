/*
 * Holds fixed dimension resource identifiers as compile-time integer constants.
 */
package app.steps;

public final class DimenResIds {
    public static final int firstDimenResId = 2132017506;
    public static final int secondDimenResId = 2132017507;
    public static final int thirdDimenResId = 2132017580;
}
