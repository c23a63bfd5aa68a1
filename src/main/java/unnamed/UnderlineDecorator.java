/*
 * Optionally underlines text shown in DECODE display mode, with the choice read once from the
 * "underline_on_decode" attribute.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

public final class UnderlineDecorator
{
  /**
   * One UnderlineSpan instance is shared by every decorator and every spanned string.
   */
  private static final UnderlineSpan underlineSpan = new UnderlineSpan();
  private boolean underlineOnDecode;

  public UnderlineDecorator(Context context, AttributeSet attrs, boolean defaultUnderlineOnDecode)
  {
    this.underlineOnDecode = AttributeReader.readBooleanAttribute(context, attrs, null, "underline_on_decode", defaultUnderlineOnDecode);
  }

  public final CharSequence applyUnderline(String text, DisplayMode displayMode)
  {
    CharSequence result = text;
    if ((this.underlineOnDecode) && (displayMode == DisplayMode.DECODE))
    {
      SpannableString underlined = new SpannableString(text);
      // The span covers the whole text; an empty string gets a zero-length span.
      underlined.setSpan(underlineSpan, 0, text.length(), 0);
      result = underlined;
    }
    return result;
  }
}
