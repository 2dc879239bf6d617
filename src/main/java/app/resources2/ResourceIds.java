/*
 * Three fixed int id constants with consecutive values.
 */
package app.resources2;

public final class ResourceIds {
    public static final int firstStringId = 2131954242;

    public static final int secondStringId = 2131954243;

    public static final int thirdStringId = 2131954244;
}
