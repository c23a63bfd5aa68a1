/*
 * Static lookup tables filled once when the class loads. typeOrdinalMap maps each listed
 * KeyboardMode constant minus one to a case number from 1 to 5. $SwitchMap$unnamed$EventType maps
 * each listed EventType ordinal to a number from 1 to 6. Unlisted slots stay 0.
 */
package unnamed;

public final class SwitchMaps {

  static final int[] typeOrdinalMap = new int[KeyboardMode.values().length];
  public static final int[] $SwitchMap$unnamed$EventType;
  static {
    try {
      // Each assignment has its own try, so a constant missing at run time raises
      // NoSuchFieldError, leaves only its own slot at 0 and lets the others fill.
      typeOrdinalMap[KeyboardMode.FIRST - 1] = 1;
    } catch (NoSuchFieldError ex) {
    }
    try {
      typeOrdinalMap[KeyboardMode.SECOND - 1] = 2;
    } catch (NoSuchFieldError ex) {
    }
    try {
      // FOURTH is given 3 and THIRD is given 4, so the case numbers do not follow the order of the
      // constant names.
      typeOrdinalMap[KeyboardMode.FOURTH - 1] = 3;
    } catch (NoSuchFieldError ex) {
    }
    try {
      typeOrdinalMap[KeyboardMode.THIRD - 1] = 4;
    } catch (NoSuchFieldError ex) {
    }
    try {
      typeOrdinalMap[KeyboardMode.FIFTH - 1] = 5;
    } catch (NoSuchFieldError ex) {
    }
    // Sized by the EventType value count, so every ordinal has a slot even when only six are set.
    $SwitchMap$unnamed$EventType = new int[EventType.values().length];
    try {
      $SwitchMap$unnamed$EventType[EventType.PRESS.ordinal()] = 1;
    } catch (NoSuchFieldError ex) {
    }
    try {
      $SwitchMap$unnamed$EventType[EventType.LONG_PRESS.ordinal()] = 2;
    } catch (NoSuchFieldError ex) {
    }
    try {
      $SwitchMap$unnamed$EventType[EventType.SLIDE_UP.ordinal()] = 3;
    } catch (NoSuchFieldError ex) {
    }
    try {
      $SwitchMap$unnamed$EventType[EventType.SLIDE_DOWN.ordinal()] = 4;
    } catch (NoSuchFieldError ex) {
    }
    try {
      $SwitchMap$unnamed$EventType[EventType.SLIDE_LEFT.ordinal()] = 5;
    } catch (NoSuchFieldError ex) {
    }
    try {
      $SwitchMap$unnamed$EventType[EventType.SLIDE_RIGHT.ordinal()] = 6;
    } catch (NoSuchFieldError ex) {
    }
  }
}
