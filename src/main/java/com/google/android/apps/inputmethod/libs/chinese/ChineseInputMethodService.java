/*
 * Base for the Chinese input method service. It registers extra keyboard states when the class
 * loads and adds shift-key sequences to the key matcher on top of the inherited mappings. Two
 * static helpers act on a given service: one refreshes its keyboard status. The other advances to
 * the next input bundle and, only when that switch happens, updates the cursor anchor and shows a
 * toast.
 */
package com.google.android.apps.inputmethod.libs.chinese;

import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;

import unnamed.ChineseServiceLoader;
import unnamed.ChineseServiceTaskOne;
import unnamed.ChineseServiceTaskTwo;
import unnamed.KeyboardStates;
import unnamed.KeySequenceMatcher;

public abstract class ChineseInputMethodService
  extends GoogleInputMethodService
{
  static
  {
    // Runs once at class initialization, before any instance exists.
    KeyboardStates.registerCustomizedStates(ChineseServiceLoader.class);
  }
  
  public static void commitComposition(ChineseInputMethodService service)
  {
    service.refreshKeyboardStatus();
  }
  
  @Override
  protected void initKeyMappings(KeySequenceMatcher matcher)
  {
    super.initKeyMappings(matcher);
    ChineseServiceTaskOne taskOne = new ChineseServiceTaskOne(this);
    ChineseServiceTaskTwo taskTwo = new ChineseServiceTaskTwo(this);
    // Left/right Shift (59/60) alone, then with Ctrl (4096) or Alt (2)
    matcher.addSequence(taskOne, 0, 59, 0, 59, 1);
    matcher.addSequence(taskOne, 0, 60, 0, 60, 1);
    matcher.addSequence(taskTwo, 4096, 59, 0, 59, 1);
    matcher.addSequence(taskTwo, 2, 59, 0, 59, 1);
    matcher.addSequence(taskTwo, 4096, 60, 0, 60, 1);
    matcher.addSequence(taskTwo, 2, 60, 0, 60, 1);
  }
  
  public static void refreshAfterSettingsChange(ChineseInputMethodService service)
  {
    if (service.inputBundleManager.switchToNextBundle(true))
    {
      service.updateCursorAnchor();
      service.showCurrentBundleToast();
    }
  }
}
