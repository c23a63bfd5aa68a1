package unnamed;

import android.graphics.Paint;

/**
 * Tells whether the device's fonts can draw a text, e.g. an emoji, as glyphs.
 */
public class RenderableChecker {
  private final Paint paint = new Paint();

  /** Returns whether the default fonts have a glyph for {@code text}. */
  public boolean isRenderable(String text) {
    synchronized (paint) {
      return paint.hasGlyph(text);
    }
  }
}
