package app.ids2;

/**
 * Compile-time constants: callers inline these values, so changing one means recompiling them.
 */
public final class AppIds {
  public static final int idFirst = 2130968632;
  public static final int idSecond = 2130969206;
  public static final int idThird = 2130969477;
}
