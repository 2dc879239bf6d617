/*
 * Holds one fixed integer constant as a public static field.
 */
package ads.rewarded;

public final class StringIds {
  public static final int idValue = 2132017507;
}
