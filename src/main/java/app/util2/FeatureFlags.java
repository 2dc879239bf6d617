/*
 * Holds a single global switch that any code can read or set; it starts false.
 */
package app.util2;

public final class FeatureFlags {

    public static boolean enabled;

}
