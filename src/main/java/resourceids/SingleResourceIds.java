/*
 * Exposes one resource ID, assigned in a static block, so it is not a compile-time constant.
 */
package resourceids;

public final class SingleResourceIds {

    public static final int resourceId;

    static {
        resourceId = 2130969579;
    }
}
