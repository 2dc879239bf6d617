package calculator.ui;

public final class LayoutResIds {
    /**
     * Compile-time constant inlined into callers, so changing it needs their recompilation.
     */
    public static final int layoutResId = 2131558860;
}
