package unnamed;

/**
 * These are compile-time constants, so Java inlines their values into every class that uses them.
 */
public final class ThemeIds {

  public static final int themeIdPrimary = 0x7f04008e;
  public static final int themeIdSecondary = 0x7f04008f;
  public static final int themeIdTertiary = 0x7f040090;

  /** The names the dictionary settings inflate: export, import and clear dialog layouts. */
  public static final int primary = themeIdPrimary;
  public static final int secondary = themeIdSecondary;
  public static final int tertiary = themeIdTertiary;
}
