package unnamed;

/**
 * Keyboard view ids of the handwriting keyboard. Its default body is the keyboard's default view,
 * the one Keyboard shows before HandwritingPrimeKeyboard picks a body.
 */
public final class HandwritingViewIds {
  public static final int defaultBody = FrameworkResourceIds.defaultView;
  public static final int fullscreenBody = R.id.handwriting_fullscreen_body;
  public static final int fullscreenPopup = R.id.handwriting_fullscreen_popup;
}
