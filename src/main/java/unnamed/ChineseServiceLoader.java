package unnamed;

/**
 * State flags for key processing.
 */
public class ChineseServiceLoader {
  /**
   * A hidden per-key flag to signify whether the user wants single character
   * candidates only.
   */
  public static final long STATE_SINGLE_CHARACTER_CANDIDATE = 0x0100000000000000L;

  /**
   * A hidden per-key flag to signify whether SC/TC conversion is enabled.
   */
  public static final long STATE_ENABLE_SC_TC_CONVERSION = 0x0200000000000000L;

}
