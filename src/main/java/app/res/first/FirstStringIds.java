package app.res.first;

/**
 * Compile-time constant: callers inline the value, so changing it means recompiling them.
 */
public final class FirstStringIds {
    /**
     * The id of this resource
     */
    public static final int resourceId = 0x7f0804ab;
}
