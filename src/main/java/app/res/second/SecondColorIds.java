package app.res.second;

/**
 * Compile-time constant: callers inline the value, so changing it means recompiling them.
 */
public final class SecondColorIds {
    /**
     * The id of this resource
     */
    public static final int resourceId = 0x7f070084;
}
