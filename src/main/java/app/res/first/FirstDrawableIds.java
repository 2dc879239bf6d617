package app.res.first;

/**
 * Compile-time constant: callers inline the value, so changing it means recompiling them.
 */
public final class FirstDrawableIds {
    /**
     * The id of this resource
     */
    public static final int resourceId = 0x7f02001f;
}
