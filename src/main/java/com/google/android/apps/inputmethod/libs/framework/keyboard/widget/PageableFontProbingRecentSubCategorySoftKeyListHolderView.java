package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.UnicodeRenderableManager;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventType;
import unnamed.ArrayUtil;
import unnamed.CustomKeyCodes;

/**
 * The PageableRecentSubCategorySoftKeyListHolderView with Font glyph probing.
 *
 * <br> Fonts may not render every codepoint.
 *   This code filters out commands whose characters (codepoints) are not renderable.
 */
public class PageableFontProbingRecentSubCategorySoftKeyListHolderView
    extends PageableRecentSubCategorySoftKeyListHolderView {

  public PageableFontProbingRecentSubCategorySoftKeyListHolderView(
      Context context, AttributeSet attr) {
    super(context, attr);
  }

  @Override
  public void setSoftKeyDefs(SoftKeyDef[] defs) {
    List defsToDisplay = new ArrayList(defs.length);
    // Filter out the non-rendered commands.
    UnicodeRenderableManager p = UnicodeRenderableManager.getInstance();
    for (SoftKeyDef def : defs) {
      ActionDef action = def.findAction(EventType.PRESS);
      // Keeps every def that has no PRESS action or whose key code is not COMMIT_TEXT. A COMMIT_TEXT def is
      // kept only if its String payload is renderable. Order is preserved.
      if (action == null || action.getKeyData().keyCode != CustomKeyCodes.COMMIT_TEXT
          || p.isRenderable((String) action.getKeyData().data)) {
        defsToDisplay.add(def);
      }
    }
    super.setSoftKeyDefs((SoftKeyDef[]) ArrayUtil.toArray(defsToDisplay, SoftKeyDef.class));
  }
}
