/*
 * Holds four fixed view id resource identifiers as compile-time integer constants.
 */
package app.steps;

public final class IdResIds {
    public static final int firstIdResId = 2131559071;
    public static final int secondIdResId = 2131559072;
    public static final int thirdIdResId = 2131559073;
    public static final int fourthIdResId = 2131559343;
}
