/*
 * Holds three fixed integer constants as public static fields.
 */
package ads.rewarded;

public final class LayoutIds {
  public static final int idFirst = 2131558550;
  
  public static final int idSecond = 2131559348;
  
  public static final int idThird = 2131559365;
}
