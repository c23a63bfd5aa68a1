package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

public final class UnderlineDecorator
{
  /**
   * One shared span instance is attached to every decorated string.
   */
  private static final UnderlineSpan underlineSpan = new UnderlineSpan();
  private boolean underlineOnDecode;

  public UnderlineDecorator(Context paramContext, AttributeSet paramAttributeSet, boolean paramBoolean)
  {
    // The constructor argument is the default when the attribute is absent.
    this.underlineOnDecode = AttributeReader.readBooleanAttribute(paramContext, paramAttributeSet, null, "underline_on_decode", paramBoolean);
  }

  public final CharSequence applyUnderline(String paramString, DisplayMode paramKeyDataType)
  {
    CharSequence localCharSequence = paramString;
    // Underlines the whole text only for DECODE data with the option on; otherwise the string is
    // returned as is.
    if ((this.underlineOnDecode) && (paramKeyDataType == DisplayMode.DECODE))
    {
      SpannableString localSpannableString = new SpannableString(paramString);
      localSpannableString.setSpan(underlineSpan, 0, paramString.length(), 0);
      localCharSequence = localSpannableString;
    }
    return localCharSequence;
  }
}
