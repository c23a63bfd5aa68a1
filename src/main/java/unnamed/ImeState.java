/*
 * Four int state codes, numbered 1 to 4, used only as constants.
 */
package unnamed;

public final class ImeState {
  public static final int STATE_IDLE = 1;
  public static final int STATE_LOADING = 2;
  public static final int STATE_READY = 3;
  public static final int STATE_UNSET = 4;

  protected ImeState() {
  }
}
