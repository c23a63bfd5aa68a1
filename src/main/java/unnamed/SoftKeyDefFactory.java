/*
 * Builds a one-action press SoftKeyDef labelled with the key data's string. The two builders are
 * static and are reset on every call, so each result must be built before another call begins.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

public final class SoftKeyDefFactory {

  private static final SoftKeyDefBuilder candidateCache = new SoftKeyDefBuilder();
  private static final ActionDefBuilder actionBuilder = new ActionDefBuilder();

  public static SoftKeyDef create(KeyData keyData, Context context) {
    // keyData.data must be a non-empty String. A first code point found in the single-code-point
    // set picks SINGLE_CODE_POINT, and anything else keeps DEFAULT.
    int stringValue = ((String) keyData.data).codePointAt(0); //Returns the character (Unicode code point) at the specified index in this sequence，即(index = 0)的字符
    //初始布局
    int initialLayoutId = LayoutIds.DEFAULT;
    if (SingleCodePointKeys.getInstance(context).contains(stringValue)) {
      initialLayoutId = LayoutIds.SINGLE_CODE_POINT; 
    }
    return create(keyData, initialLayoutId);
  }

  public static SoftKeyDef create(KeyData keyData, int layoutId) {
    actionBuilder.reset().setType(EventType.PRESS).setKeyData(keyData);
    candidateCache.reset()
        .setLabel(FrameworkResourceIds.SOFT_KEY,(CharSequence) keyData.data)
        .addAction(actionBuilder.createActionDef())
        .setSticky(false)
        .setLayoutResId(layoutId)
        .setGestureTrigger(GestureTrigger.NONE);
    return candidateCache.build();
  }

}
