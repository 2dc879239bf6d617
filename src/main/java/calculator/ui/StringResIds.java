package calculator.ui;

public final class StringResIds {
    /**
     * Compile-time constant inlined into callers, so changing it needs their recompilation.
     */
    public static final int stringResId = 2132017579;
}
