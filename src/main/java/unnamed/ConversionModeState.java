package unnamed;

import android.content.Context;

/**
 * State class which holds the conversion modes.
 *
 * This class maintains the current conversion mode and the
 * target conversion mode, and hence is able to tell when these
 * two modes differ.
 */
public final class ConversionModeState {
  private int targetMode;
  private int currentMode;

  private ChineseScriptConverter converter;

  public ConversionModeState(Context context, int start, int target) {
    setModes(context, start, target);
  }

  /**
   * Set the two conversion modes.
   */
  public void setModes(Context context, int start, int target) {
    currentMode = start;
    targetMode = target;
    // The converter is loaded lazily once the modes first differ and is kept even if they later
    // become equal.
    if (isChanged() && converter == null) {
      converter = ChineseScriptConverter.getInstance(context);
    }
  }

  /**
   * See if the two modes differ.
   *
   * @return {@code true} if they differ.
   */
  public boolean isChanged() {
    return currentMode != targetMode;
  }

  public String convertToTarget(String symbol) {
    return convert(targetMode, symbol);
  }

  public String convertToCurrent(String symbol) {
    return convert(currentMode, symbol);
  }

  private String convert(int mode, String symbol) {
    // Equal modes return the input unchanged, so the converter is never used while it may still be
    // null.
    if (isChanged()) {
      // Mode 1 uses the reverse conversion; every other mode uses the forward one.
      if (mode == 1) {
        return converter.convertReverse(symbol);
      } else {
        return converter.convertForward(symbol);
      }
    } else {
      return symbol;
    }
  }
}
