/*
 * Shows one numbered tutorial page: a description with colored spans, a help line such as "source
 * => target", and a nested keyboard holder that runs the page's exercise. onFinishInflate must run
 * before showPage, because it looks up the holder and showPage uses it without a null check.
 * onShow, onHide and release pass lifecycle calls on to the holder, and release drops both
 * references.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ButtonResIds;
import unnamed.FrameworkResourceIds;
import unnamed.TutorialCase;

public class TutorialPageView extends LinearLayout {
  private Context context;
  private TutorialKeyboardViewHolder keyboardViewHolder;

  public TutorialPageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public TutorialPageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Found by id among the inflated children; the cast throws ClassCastException if that id
    // belongs to a view of another type.
    keyboardViewHolder =
        (TutorialKeyboardViewHolder) findViewById(FrameworkResourceIds.tutorial_keyboard_holder);
  }

  public void showPage(int pageIndex, TutorialCase page, int startTextLength,
      InputMethodSubtype subtype, long tutorialShowTime, String initialInputString,
      TutorialOverlayView overlay) {
    // A resource id of 0 means the page has no description, and the title view keeps whatever text
    // it already had.
    if (page.descResId != 0) {
      String desc = context.getString(page.descResId);

      // Replace the <g> tags in the description with a coloured font tag.
      int okButtonColor = context.getResources().getColor(ButtonResIds.okButtonId);
      // Formats the color as six lowercase hex digits of RGB, dropping alpha. For example, red
      // 255, green 0, blue 16 gives "<font color='#ff0010'>", which Html.fromHtml turns into
      // colored text.
      desc = desc.replace("<g>",
          String.format("<font color='#%02x%02x%02x'>",
              Color.red(okButtonColor), Color.green(okButtonColor), Color.blue(okButtonColor)))
          .replace("</g>", "</font>");

      TextView title = (TextView) findViewById(FrameworkResourceIds.tutorial_description);

      // Page numbers are shown 1-based: pageIndex 0 gets the prefix "1. ".
      CharSequence titleString = TextUtils.concat(
          Integer.toString(pageIndex + 1).concat(". "),
          Html.fromHtml(desc));
      title.setText(titleString);
    }

    final CharSequence helptext;
    // Three cases. With no source text, only the target is shown. With a source but no target, the
    // line is empty. With both, the result is "source => target", where only the source and the
    // arrow carry the cancel-button color.
    if (TextUtils.isEmpty(page.sourceText)) {
      helptext = page.targetText;
    } else if (TextUtils.isEmpty(page.targetText)) {
      helptext = "";
    } else {
      SpannableString ss = new SpannableString(page.sourceText + " => ");
      ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
          ButtonResIds.cancelButtonId)),
          0 /* start */, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      helptext = TextUtils.concat(ss, page.targetText);
    }

    TextView helpTextView = (TextView) findViewById(FrameworkResourceIds.tutorial_help_text);
    helpTextView.setText(helptext);

    // The shared overlay goes to the holder along with the page and input state, so drawing on it
    // happens there.
    keyboardViewHolder.startTutorial(page, startTextLength, subtype, tutorialShowTime,
        initialInputString, overlay);
  }

  public void onShow() {
    if (keyboardViewHolder != null) {
      keyboardViewHolder.startDelayed();
    }
  }

  public void onHide() {
    if (keyboardViewHolder != null) {
      keyboardViewHolder.showNext();
    }
  }

  /**
   * After release the null checks turn onShow, onHide and release into no-ops; showPage must not
   * be called again.
   */
  public void release() {
    if (keyboardViewHolder != null) {
      keyboardViewHolder.release();
    }

    context = null;
    keyboardViewHolder = null;
  }
}
