/*
 * Holds two fixed integer id constants for other code to refer to.
 */
package app.resourceids;

public final class ResourceIds {
    public final static int idFirst = 2131363370;
    public final static int idSecond = 2131364219;
}
