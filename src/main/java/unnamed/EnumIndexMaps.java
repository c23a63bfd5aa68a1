/*
 * Builds two lookup tables at class load: typeMap maps each listed Kind value, minus one, to a
 * case number from 1 to 4, and animationStyleMap maps AnimationStyle ordinals to 1 to 3.
 */
package unnamed;

public final class EnumIndexMaps
{
  /**
   * Slots not assigned below stay 0, which matches none of the case numbers.
   */
  public static final int[] typeMap = new int[Kind.values().length];
  public static final int[] animationStyleMap;

  // Each entry is guarded separately so a constant missing at runtime only leaves its own slot unmapped.
  static
  {
    try
    {
      typeMap[(Kind.SECOND - 1)] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError)
    {
    }
    try
    {
      typeMap[(Kind.FIRST - 1)] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError)
    {
    }
    try
    {
      typeMap[(Kind.THIRD - 1)] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError)
    {
    }
    try
    {
      typeMap[(Kind.FOURTH - 1)] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError)
    {
    }
    // Sized from AnimationStyle.values(), so every ordinal has a slot; the three listed styles get
    // 1, 2 and 3.
    animationStyleMap = new int[AnimationStyle.values().length];
    try
    {
      animationStyleMap[AnimationStyle.SLIDE_DOWN.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError)
    {
    }
    try
    {
      animationStyleMap[AnimationStyle.SLIDE_LEFT.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError)
    {
    }
    try
    {
      animationStyleMap[AnimationStyle.SLIDE_RIGHT.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError)
    {
    }
  }
}
