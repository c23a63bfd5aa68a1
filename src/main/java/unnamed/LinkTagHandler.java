package unnamed;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

/**
 * Turns the text inside a {@code <feedback>} tag of the html into the feedback link. Other
 * unknown tags are left to Html, which drops them and keeps their text.
 */
public final class LinkTagHandler implements Html.TagHandler {
  private final FeedbackLinkHandler linkHandler;
  /**
   * Where the text of the open tag starts in the output; -1 while no tag is open.
   */
  private int start = -1;

  public LinkTagHandler(FeedbackLinkHandler linkHandler) {
    this.linkHandler = linkHandler;
  }

  @Override
  public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    if (!"feedback".equalsIgnoreCase(tag)) {
      return;
    }
    if (opening) {
      start = output.length();
    } else if (start >= 0) {
      output.setSpan(linkHandler, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      start = -1;
    }
  }
}
