/*
 * Keyboard that lists the input bundles enabled for one language as soft keys, each labeled with
 * the bundle's name or mode and, when available, a bitmap snapshot of that bundle's prime
 * keyboard. Activation picks the language and active bundle, and populateSoftKeys builds the key
 * definitions and queues bundles whose snapshot is missing or outdated. requestNextSnapshot,
 * onKeyboardReady and onSnapshotTaken then loop: request a queued bundle's prime keyboard,
 * snapshot it inside the body view's parent, swap the icon into its key, and move on. Key presses
 * switch bundle or language or return to the previous bundle.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle$IKeyboardReceiver;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSoftKeyListHolderView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActionDefBuilder;
import unnamed.CacheLookupResult;
import unnamed.CandidateContainer;
import unnamed.CustomKeyCodes;
import unnamed.DashboardPopupRunnable;
import unnamed.DashboardPopupShower;
import unnamed.DashboardSwitchAnimator;
import unnamed.EventType;
import unnamed.FrameworkResourceIds;
import unnamed.HintPopup;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardType;
import unnamed.LayoutIds;
import unnamed.PreferenceStore;
import unnamed.SoftKeyDefBuilder;

public class Dashboard extends PageableNonPrimeKeyboard
  implements InputBundle$IKeyboardReceiver, KeyboardSnapshotTaker.SnapshotReceiver
{
  /**
   * Language tag mapped to a List of InputBundle, reloaded from the delegate in
   * getPersistentStateKey.
   */
  private Map bundlesByLanguage;
  /**
   * Maps each bundle still waiting for a fresh snapshot to its key's index in softKeyDefs; emptied
   * on every rebuild and on deactivate.
   */
  private final HashMap pendingSnapshots = new HashMap();
  private KeyboardSnapshotTaker snapshotTaker;
  private InputBundle activeBundle;
  private SoftKeyDef[] softKeyDefs;
  private PageableSoftKeyListHolderView softKeyListView;
  private final DashboardSwitchAnimator switchAnimator = new DashboardSwitchAnimator();
  public HintPopup pendingAnimation;
  /**
   * Header button chosen in getPersistentStateKey; popups are posted to its message queue.
   */
  public SoftKeyView selectedTabView;
  private SoftKeyView firstHeaderButton;
  private SoftKeyView secondHeaderButton;
  public HintPopup keyboardAnimation;
  private String selectedLanguage;

  public Dashboard() {
  }

  @Override
  public void initialize(Context context, IKeyboardDelegate keyboardDelegate, KeyboardDef keyboardDef, ImeKeyConfig keyConfig, KeyboardType keyboardType) {
    super.initialize(context, keyboardDelegate, keyboardDef, keyConfig, keyboardType);
    this.snapshotTaker = new KeyboardSnapshotTaker(context);
    keyboardDelegate.addKeyboardViewSwitchAnimator(CandidateContainer.BODY, this.switchAnimator);
  }

  @Override
  public void onActivate(EditorInfo editorInfo) {
    super.onActivate(editorInfo);
    getPersistentStateKey();
  }

  /**
   * Reloads the bundles and starts from the initial language when nothing is remembered, or when
   * the last active bundle's subtype id is not "dashboard". Otherwise it shows the remembered
   * language and bundle again.
   */
  protected void getPersistentStateKey() {
    if ((this.selectedLanguage == null) || (this.bundlesByLanguage == null) || (this.delegate.getLastActiveInputBundle() == null) || (!this.delegate.getLastActiveInputBundle().getSubtypeId().equals("dashboard")))
    {
      this.bundlesByLanguage = this.delegate.getEnabledInputBundlesByLanguage();
      showLanguage(getInitialLanguage(), this.delegate.getPreviousInputBundle());
    } else {
      showLanguage(this.selectedLanguage, this.activeBundle);
    }
    cancelPendingAnimation();

    // Until the user has chosen a keyboard, a popup is posted on a header button: the first button
    // when the shown language matches the subtype's language, the second otherwise.
    if ((isNotUserSelected()) && (this.selectedLanguage != null))
    {
      if (this.selectedLanguage.equals(this.delegate.getSubtypeLanguageTag()))
        this.selectedTabView = this.firstHeaderButton;
      else {
        this.selectedTabView = this.secondHeaderButton;
      }

      this.selectedTabView.post(new DashboardPopupRunnable(this));
    }
  }

  /**
   * Uses the previous bundle's language and falls back to the current subtype's language when
   * there is no previous bundle.
   */
  protected String getInitialLanguage() {
    return this.delegate.getPreviousInputBundle() == null ? this.delegate.getSubtypeLanguageTag() : this.delegate.getPreviousInputBundle().getSubtypeLanguage();
  }

  /**
   * Both fields are set before the keys are rebuilt, because populateSoftKeys reads them to pick
   * the list and mark the active key.
   */
  public void showLanguage(String language, InputBundle bundle)
  {
    this.selectedLanguage = language;
    this.activeBundle = bundle;
    // Set while the shown language differs from the current subtype's language.
    changeState(17592186044416L, !this.selectedLanguage
      .equals(this.delegate.getSubtypeLanguageTag()));
    populateSoftKeys();
  }

  /**
   * A true preference means the user picked a keyboard, so this returns false and the hint popups
   * are skipped.
   */
  private boolean isNotUserSelected() {
    return !PreferenceStore.getInstance(this.context).getBoolean("USER_SELECTED_KEYBOARD");
  }

  public void cancelPendingAnimation()
  {
    if (this.pendingAnimation != null) {
      this.pendingAnimation.dismiss();
      this.pendingAnimation = null;
    }
  }

  @Override
  public void onDeactivate() {
    super.onDeactivate();
    // Cancels the snapshot in progress and forgets the queued ones, so a late onSnapshotTaken
    // finds no entry and returns.
    this.snapshotTaker.cancelSnapshot();
    this.pendingSnapshots.clear();
    if (this.snapshotTaker != null) {
      this.snapshotTaker.clearSnapshotCache();
    }
    this.softKeyDefs = null;
    if (this.keyboardAnimation != null) {
      this.keyboardAnimation.dismiss();
      this.keyboardAnimation = null;
    }
  }

  @Override
  public void setKeyboardView(CandidateContainer container, View view) {
    super.setKeyboardView(container, view);
    if (container == CandidateContainer.BODY) {
      this.softKeyListView = ((PageableSoftKeyListHolderView)view
        .findViewById(FrameworkResourceIds.softKeyListHolder));
    }
    else if (container == CandidateContainer.HEADER) {
      this.firstHeaderButton = ((SoftKeyView)view
        .findViewById(FrameworkResourceIds.headerFirstKey));
      this.secondHeaderButton = ((SoftKeyView)view
        .findViewById(FrameworkResourceIds.headerSecondKey));
    }
  }

  /**
   * With the body view gone, populateSoftKeys returns early until a new body view is set.
   */
  @Override
  public void onKeyboardViewReleased(CandidateContainer container) {
    super.onKeyboardViewReleased(container);
    if (container == CandidateContainer.BODY) {
      if (this.snapshotTaker != null) {
        this.snapshotTaker.clearSnapshotCache();
      }
      this.softKeyListView = null;
    }
  }

  /**
   * Returns without changes if the bundle map or list view is missing, or if the selected language
   * has no bundles. Key i belongs to the i-th bundle of the list, and that index is what
   * pendingSnapshots stores.
   */
  protected void populateSoftKeys() {
    if ((this.bundlesByLanguage == null) || (this.softKeyListView == null))
    {
      return;
    }
    List bundles = (List)this.bundlesByLanguage.get(this.selectedLanguage);
    if (bundles == null) {
      return;
    }
    SoftKeyDefBuilder softKeyDefBuilder = new SoftKeyDefBuilder();
    ActionDefBuilder actionDefBuilder = new ActionDefBuilder();

    this.softKeyDefs = new SoftKeyDef[bundles.size()];
    this.pendingSnapshots.clear();
    int i = 0;
    Iterator iterator = bundles.iterator();
    while (iterator.hasNext()) {
      InputBundle bundle = (InputBundle)iterator.next();
      String subtypeId = bundle.getSubtypeId();
      CacheLookupResult cachedSnapshot = this.snapshotTaker.loadSnapshot(bundle);
      // Null when nothing is cached; the key is then built without an icon and queued.
      Bitmap snapshot = (Bitmap)cachedSnapshot.value;
      // Each key sends a PRESS with key code SWITCH_INPUT_BUNDLE and the subtype id as data; consumeEvent
      // matches on that code.
      ActionDef actionDef = actionDefBuilder.reset()
        .setData(new Object[] { subtypeId })
        .setType(EventType.PRESS)
        .setKeyCode(CustomKeyCodes.SWITCH_INPUT_BUNDLE)
        .createActionDef();

      softKeyDefBuilder = softKeyDefBuilder.reset()
        .setLabel(bundle.getSubtypeKeyboardName())
        .addAction(actionDef);
      if (snapshot != null)
        softKeyDefBuilder.setIcon(FrameworkResourceIds.keyIcon, snapshot);
      // A bundle with a mode shows the mode as its label instead of the keyboard name and uses the
      // mode layouts; the active bundle gets the selected variant of either layout.
      if (!TextUtils.isEmpty(bundle.getSubtypeMode())) {
        softKeyDefBuilder.setLabel(bundle
          .getSubtypeMode());

        softKeyDefBuilder.setLayoutResId(bundle == this.activeBundle ? LayoutIds.selectedModeKeyLayout : LayoutIds.modeKeyLayout);
      }
      else
      {
        softKeyDefBuilder.setLayoutResId(bundle == this.activeBundle ? LayoutIds.selectedKeyLayout : LayoutIds.keyLayout);
      }

      this.softKeyDefs[i] = softKeyDefBuilder.build();

      // Missing or outdated snapshots are taken later, one bundle at a time.
      if ((snapshot == null) || (!cachedSnapshot.isUpToDate))
        this.pendingSnapshots.put(bundle, Integer.valueOf(i));
      i++;
    }

    // Keys appear at once with their cached icons, and fresh snapshots replace them later.
    this.softKeyListView.setSoftKeyDefs(this.softKeyDefs);
    requestNextSnapshot();
  }

  /**
   * Takes the active bundle first if it is queued; otherwise it takes whichever key the HashMap
   * yields first, an unspecified order. The loop stops when the map is empty.
   */
  private void requestNextSnapshot() {
    if (this.pendingSnapshots.isEmpty()) {
      return;
    }
    InputBundle bundle = this.pendingSnapshots
      .containsKey(this.activeBundle) ? this.activeBundle : 
      (InputBundle)this.pendingSnapshots.keySet().iterator().next();
    bundle.requestKeyboard(KeyboardType.PRIME, this);
  }

  @Override
  public void onKeyboardReady(InputBundle bundle, IKeyboard keyboard, KeyboardDef keyboardDef, KeyboardType keyboardType)
  {
    if ((bundle == null) || (keyboard == null))
    {
      return;
    }

    // Only prime keyboards of queued bundles are snapshotted, and only while a delegate and a body
    // parent exist. Otherwise no snapshot is taken here and nothing more is requested.
    if ((keyboardType == KeyboardType.PRIME) && (this.pendingSnapshots.containsKey(bundle)) && 
      (this.delegate != null))
    {
      ViewGroup parent = this.delegate.getKeyboardViewParent(CandidateContainer.BODY);
      if (parent != null)
        this.snapshotTaker.takeSnapshot(bundle, keyboard, parent, this);
    }
  }

  @Override
  public void onSnapshotTaken(InputBundle bundle, Bitmap snapshot) {
    // Results for bundles that are no longer queued, for example after a rebuild or deactivate,
    // are ignored.
    if (!this.pendingSnapshots.containsKey(bundle))
    {
      return;
    }

    // A null snapshot leaves the key unchanged but still removes the bundle from the queue below,
    // so the loop goes on to the next bundle.
    if (snapshot != null) {
      int i = ((Integer)this.pendingSnapshots.get(bundle)).intValue();
      SoftKeyDef softKeyDef = this.softKeyDefs[i];
      SoftKeyDefBuilder softKeyDefBuilder = new SoftKeyDefBuilder().copyFrom(softKeyDef).setIcon(
        FrameworkResourceIds.keyIcon, snapshot);

      this.softKeyDefs[i] = softKeyDefBuilder.build();
      if (this.softKeyListView != null) {
        // Hands over a copy, so later icon swaps in softKeyDefs do not change the array given to
        // the view.
        this.softKeyListView.setSoftKeyDefs(Arrays.copyOf(this.softKeyDefs, this.softKeyDefs.length));
      }
    }

    this.pendingSnapshots.remove(bundle);
    requestNextSnapshot();
  }

  @Override
  public boolean consumeEvent(KeyEventBuilder event) {
    // UP events skip the key-code routing below and go straight to the base consumers.
    if (event.action == EventType.UP) {
      return super.consumeEvent(event);
    }
    switch (event.keyData[0].keyCode) {
    case CustomKeyCodes.SWITCH_INPUT_BUNDLE:
      if ((this.selectedTabView != null) && (isNotUserSelected())) {
        this.selectedTabView.post(new DashboardPopupShower(this));
      }
      return super.consumeEvent(event);
    case CustomKeyCodes.SWITCH_LANGUAGE:
      // Changes the shown language only when it has more than one bundle; with a single bundle the
      // event goes to the base consumers.
      List bundles = (List)this.bundlesByLanguage.get(event.keyData[0].data);
      if (bundles.size() > 1) {
        showLanguage((String)event.keyData[0].data, this.activeBundle);
      }
      else
      {
        return super.consumeEvent(event); }
      return true;
    // Always reports the event as consumed, and switches back only when a bundle is active.
    case CustomKeyCodes.PREVIOUS_INPUT_BUNDLE:
      if (this.activeBundle != null) {
        this.delegate.switchToPreviousInputBundle();
        return true;
      }
      return true;
    // Unlike PREVIOUS_INPUT_BUNDLE, this returns false without calling the base class when there is no active
    // bundle.
    case KeyEvent.KEYCODE_BACK:
      if (this.activeBundle != null) {
        this.delegate.switchToPreviousInputBundle();
        return true;
      }
      return false;
    }
    return super.consumeEvent(event);
  }
}
