package unnamed;

/**
 * Keyboard view ids of the handwriting keyboard.
 */
public final class HandwritingViewIds {
  public static final int defaultBody = R.id.handwriting_body;
  public static final int fullscreenBody = R.id.handwriting_fullscreen_body;
  public static final int fullscreenPopup = R.id.handwriting_fullscreen_popup;
}
