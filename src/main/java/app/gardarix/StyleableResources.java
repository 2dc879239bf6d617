/*
 * Holds three attribute indexes and three one-element attribute arrays; each index is 0, so it
 * selects the only entry of its array.
 */
package app.gardarix;

public final class StyleableResources {

    public final static int attrIndexA = 0;
    public final static int attrIndexB = 0;
    public final static int attrIndexC = 0;

    public final static int[] styleableAttrs = new int[] {
            16842755
    };

    public final static int[] styleableAttrsB = new int[] {
            16842755
    };

    public final static int[] styleableAttrsC = new int[] {
            2130968945
    };

}
