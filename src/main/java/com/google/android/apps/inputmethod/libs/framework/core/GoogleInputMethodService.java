/*
 * An abstract input method service that connects the platform IME lifecycle to an
 * InputBundleManager, which holds and switches input bundles, and to an InputConnectionHelper,
 * which carries every text edit to the editor. onCreate builds both and calls applyConfiguration,
 * which picks the prime keyboard type; that type sets the bundle mode and decides whether a
 * hard-keyboard floating candidates view is built. Configuration, subtype, preference and
 * hardware-keyboard changes release keyboard resources, drop views and re-apply the configuration.
 * onCreateInputView fills keyboardViewHolders, indexed by CandidateContainer ordinal, which
 * bundles then fill through setKeyboardView and setKeyboardViewShown. Hardware keys go to the
 * KeySequenceMatcher, then the current bundle, then the platform; text keys that arrive while the
 * manager is inactive are queued and replayed in onStartInputView.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.StringBuilderPrinter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Toast;

import com.google.android.apps.inputmethod.libs.framework.keyboard.RecentKeyDataManager;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.DimenIds;
import unnamed.FrameworkResourceIds;
import unnamed.LayoutIds;
import unnamed.PreferenceKeys;
import unnamed.CharacterMapInterpreter;
import unnamed.AppBuildInfo;
import unnamed.DebugFlags;
import unnamed.MessageIds;
import unnamed.ViewIds;
import unnamed.KeySequenceMatcher;
import unnamed.InputBundleLoader;
import unnamed.InputConnectionHelper;
import unnamed.InputMethodInfoLookup;
import unnamed.AccessibilityUtil;
import unnamed.UserMetricsProvider;
import unnamed.EditorInfoUtils;
import unnamed.DeviceInfo;
import unnamed.PopupPositioner;
import unnamed.ScaleHolder;
import unnamed.FeatureChecker;
import unnamed.ScreenOffReceiver;
import unnamed.LaunchPreferencesTask;
import unnamed.KeyboardViewDelegate;
import unnamed.FullscreenTask;
import unnamed.ShowBundleTask;
import unnamed.ConfidentialNoticeRunnable;
import unnamed.RunnableListClickListener;
import unnamed.DialogDismissListener;
import unnamed.InputMethodPickerRunnable;
import unnamed.PreferenceStore;
import unnamed.KeyCodes;
import unnamed.KeyboardStates;
import unnamed.CompositeViewSwitchAnimator;
import unnamed.LanguageSwitchPopup;
import unnamed.LocaleUtil;
import unnamed.Logger;
import unnamed.ImeKeyConfig;
import unnamed.KeyboardLayoutType;
import unnamed.KeyTarget;
import unnamed.UserDictionaryManager;
import unnamed.SurroundingText;
import unnamed.VoiceInputSwitcher;
import unnamed.MessageDisplay;
import unnamed.KeyboardType;
import unnamed.CandidateContainer;
import unnamed.KeyboardDefinitionLoader;
import unnamed.AccessibilityStateMonitor;
import unnamed.KeyboardViewCache;
import unnamed.CompositePopupViewManager;

/**
 * Acts as the preference listener and as the delegate for the bundle manager, the input bundles
 * and the selection tracker, so those objects call back into this service for text editing, view
 * placement and bundle switching.
 */
public abstract class GoogleInputMethodService extends InputMethodService
   implements SharedPreferences.OnSharedPreferenceChangeListener,
   InputBundleDelegate,
   InputBundleManager.Delegate,
   SelectionChangeTracker$Delegate
{
   /**
    * Created only when onCreateInputView builds the hard-keyboard view, so it stays null for soft
    * layouts; every use checks for null.
    */
   private LanguageSwitchPopup popupHelper;
   /**
    * Source of the current subtype and of this IME's InputMethodInfo; getCurrentInputMethodSubtype
    * reads from it rather than from the platform.
    */
   public InputMethodInfoLookup imeInfoTracker;
   private CompositePopupViewManager popupViewManager;
   private AlertDialog settingsDialog;
   /**
    * Last cursor bounds in screen coordinates, set by the cursor update callbacks; null until the
    * first update, and updateCursorAnchor does nothing until then.
    */
   private Rect cursorRect;
   /**
    * Created lazily by getSystemService and then reused.
    */
   private LayoutInflater layoutInflater;
   /**
    * Found in the inflated input view; its window bounds give the visible top inset and the base
    * touchable rectangle in onComputeInsets.
    */
   private View anchorView;
   private Toast toast;
   /**
    * Fixed at construction and passed to the popup manager and to every keyboard view holder.
    */
   private final boolean hardwareAccelerationEnabled;
   /**
    * Meta state of the previous key event; onKeyUp XORs it with the new state to find the modifier
    * bits that changed.
    */
   private int lastMetaState;
   /**
    * True from the first queued key in onKeyDown until onStartInputView replays the queue; while
    * it is set, both key handlers only append events.
    */
   private boolean isKeyEventsQueued;
   /**
    * Holds the last result of DeviceInfo.isPreferenceDisabled; onStartInput compares a fresh
    * result against it to detect a change and rebuild.
    */
   private boolean hardwareKeyboardAvailable;
   public InputBundleManager inputBundleManager;
   /**
    * One slot per CandidateContainer ordinal; a slot is null when the current layout has no holder
    * for that container or when views have been reset.
    */
   private KeyboardViewHolder[] keyboardViewHolders;
   private InputView inputView;
   private InputConnectionHelper textInputHandler;
   /**
    * Non-null only when needsHardKeyboardView was true at the last onCreateInputView; it positions
    * the hard-keyboard holder near the cursor.
    */
   private PopupPositioner floatingCandidatesController;
   public PreferenceStore keyboardPreferences;
   private Handler mainHandler;
   /**
    * True while the editor's package name equals one fixed package; sendKeyChar reads it.
    */
   private boolean isSamsungNote;

   /**
    * One of SOFT, HARD_QWERTY or HARD_12KEYS from getKeyboardTypeForConfig; it is null until the
    * first applyConfiguration finishes.
    */
   private KeyboardLayoutType primeKeyboardType;
   /**
    * Stores the result of the cursor-update request made in onStartInput, so onFinishInput knows
    * to turn those updates off again.
    */
   private boolean hasComposingText;

   /**
    * Key events held while isKeyEventsQueued is set, kept in arrival order for replay.
    */
   private List pendingKeyEvents;
   private final IUserMetrics userMetrics;
   /**
    * Filled by initKeyMappings; it is asked first about every hardware key event while a bundle is
    * active.
    */
   private final KeySequenceMatcher keyMappingTable;
   private final BroadcastReceiver screenOffReceiver;
   /**
    * Copy of the last configuration seen; onConfigurationChanged diffs against it, and
    * onStartInput re-applies it.
    */
   private final Configuration lastConfiguration;
   /**
    * One composite animator per container ordinal, created lazily; they outlive input views and
    * are handed to each new holder in onCreateInputView.
    */
   private final CompositeViewSwitchAnimator[] keyboardSwitchAnimators;
   /**
    * Mirrors the "USER_SELECTED_KEYBOARD" preference; in this class it only ever goes from false
    * to true.
    */
   private boolean isUserSelectedKeyboard;
   private final KeyboardViewHolder$Delegate holderDelegate;
   /**
    * Reused x,y scratch array for getLocationInWindow calls in onComputeInsets, so that method
    * allocates nothing.
    */
   private int[] locationBuffer;
   /**
    * Reused rectangle holding the anchor view's window bounds in onComputeInsets.
    */
   private Rect touchableBounds;
   /**
    * The delayed confidential-notice runnable; non-null means it has been posted and not yet
    * cancelled, which stops a second posting.
    */
   private Runnable pendingRunnable;
   private static final int bodyIndex;
   private static final int floatingCandidatesIndex;
   private static final CandidateContainer[] headerAndBodyTypes;

   static
   {
      // Ordinals are cached once so array lookups by container need no enum call;
      // headerAndBodyTypes lists the two containers expected inside the inflated input view.
      bodyIndex = CandidateContainer.BODY.ordinal();
      floatingCandidatesIndex = CandidateContainer.FLOATING_CANDIDATES.ordinal();
      headerAndBodyTypes = (new CandidateContainer[] {
         CandidateContainer.HEADER, CandidateContainer.BODY
      });
   }

   /**
    * Only fixed-size arrays and long-lived helpers are built here; anything needing a Context or
    * resources waits for onCreate.
    */
   public GoogleInputMethodService()
   {
      // Both per-container arrays have one slot for every CandidateContainer value, so any
      // container's ordinal is a valid index.
      keyboardSwitchAnimators = new CompositeViewSwitchAnimator[CandidateContainer.values().length];
      holderDelegate = new KeyboardViewDelegate(this);
      locationBuffer = new int[2];
      touchableBounds = new Rect();
      pendingRunnable = (Runnable) null;
      userMetrics = UserMetricsProvider.getInstance();
      keyMappingTable = new KeySequenceMatcher();
      pendingKeyEvents = new ArrayList();
      screenOffReceiver = new ScreenOffReceiver(this);
      mainHandler = new Handler();
      keyboardViewHolders = new KeyboardViewHolder[CandidateContainer.values().length];
      lastConfiguration = new Configuration();
      // Hardware acceleration needs API 17 or later and a true result from the
      // enableHardwareAcceleration hook; below 17 the hook is not called.
      hardwareAccelerationEnabled = Build.VERSION.SDK_INT >= 17 && enableHardwareAcceleration();
      Logger.debug("Hardware acceleration enabled: %b", Boolean.valueOf(hardwareAccelerationEnabled));
      AccessibilityUtil.register(this);
   }

   /**
    * Overridable hook called from onFinishInputView; trackStopComposingDirect makes the same
    * metrics call without going through any override.
    */
   protected void trackStopComposing()
   {
      userMetrics.trackStopComposing();
   }

   public void trackStopComposingDirect()
   {
      userMetrics.trackStopComposing();
   }

   public InputBundle getCurrentInputBundle()
   {
      return inputBundleManager.getCurrentBundle();
   }

   public KeyboardLayoutType getPrimeKeyboardType()
   {
      return primeKeyboardType;
   }

   /**
    * Returns 0 when there is no current subtype; otherwise the subtype's locale is parsed into a
    * language state bit set.
    */
   @Override
   public long getSubtypeLanguageState()
   {
      return getCurrentInputMethodSubtype() == null ? 0L : KeyboardStates.parseLanguageState(LocaleUtil.getSubtypeLocale(getCurrentInputMethodSubtype()));
   }

   /**
    * Only a change to the keyboard-type preference matters; it triggers a full rebuild of
    * resources, views, configuration and input view.
    */
   @Override
   public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
   {
      if(keyboardPreferences.matchesResource(key, PreferenceKeys.keyboardTypePref))
      {
         // Resources and views are dropped before the configuration is re-applied, so the new
         // keyboard type starts from empty caches and empty holders.
         releaseKeyboardResources();
         resetViews();
         applyConfiguration(getResources().getConfiguration());
         // A new input view is built right away and installed, replacing the one whose holders
         // resetViews just cleared.
         setInputView(onCreateInputView());
      }
   }

   /**
    * The order of steps matters: getCurrentInputMethodSubtype reads imeInfoTracker, and
    * applyConfiguration needs the bundle manager, the preferences and the popup manager to exist
    * already.
    */
   @Override
   public void onCreate()
   {
      Logger.logEntry();
      super.onCreate();
      imeInfoTracker = new InputMethodInfoLookup(this);
      inputBundleManager = new InputBundleManager(this, this, new InputBundleLoader(this, this));
      // imeInfoTracker was created on the line above, so this subtype lookup can succeed.
      inputBundleManager.setCurrentSubtype(getCurrentInputMethodSubtype());
      keyboardPreferences = PreferenceStore.getInstance(this);
      // Metrics tracking starts only when the accessibility preference is set.
      if(keyboardPreferences.getBoolean(PreferenceKeys.accessibilityPref))
         userMetrics.startTracking(this);
      popupViewManager = new CompositePopupViewManager(this);
      popupViewManager.setEnableHardwareAcceleration(hardwareAccelerationEnabled);
      applyConfiguration(getResources().getConfiguration());
      // Registered after the first configuration, whose first-run write of the keyboard type
      // would otherwise load every input bundle a second time.
      keyboardPreferences.registerListener(this);
      // The same receiver is registered once per filter, for screen-off and for shutdown; the
      // single unregister in onDestroy removes both.
      registerReceiver(screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
      registerReceiver(screenOffReceiver, new IntentFilter("android.intent.action.ACTION_SHUTDOWN"));
      initKeyMappings(keyMappingTable);
      // Seeds the baseline that onStartInput compares against.
      hardwareKeyboardAvailable = DeviceInfo.isPreferenceDisabled(this);
      textInputHandler = new InputConnectionHelper(this, this);
      // Restores the user-selected flag saved by markUserSelectedKeyboard in an earlier run.
      isUserSelectedKeyboard = PreferenceStore.getInstance(this).getBoolean("USER_SELECTED_KEYBOARD");
   }

   /**
    * Registers hardware key sequences with their tasks; subclasses can override it to add or
    * replace sequences.
    */
   protected void initKeyMappings(KeySequenceMatcher matcher)
   {
      KeyboardType typ = KeyboardType.SMILEY;
      int i = PreferenceKeys.smileyPageIndex;
      // One smiley task is shared by both Alt sequences, so left and right Alt lead to the same
      // action.
      ShowBundleTask smileyTask = new ShowBundleTask(this, i, typ);

      // The fullscreen task is tied to a sequence built around the space key.
      matcher.addSequence(new FullscreenTask(this), 
         1,
         KeyEvent.KEYCODE_SPACE,
         0);
      matcher.addSequence(smileyTask,
         0,
         KeyEvent.KEYCODE_ALT_LEFT,
         0,
         KeyEvent.KEYCODE_ALT_LEFT,
         1);
      matcher.addSequence(smileyTask,
         0,
         KeyEvent.KEYCODE_ALT_RIGHT,
         0,
         KeyEvent.KEYCODE_ALT_RIGHT,
         1);
   }

   /**
    * Delegate callback; it runs the same refresh as refreshKeyboardStatus.
    */
   public void onRefreshRequest()
   {
      refreshKeyboardStatus();
   }

   /**
    * The cursor popup and the bundle toast are shown only when isKeyboardActive returns true.
    */
   public final void refreshKeyboardStatus()
   {
      if(isKeyboardActive())
      {
         updateCursorAnchor();
         showCurrentBundleToast();
      }
   }

   /**
    * Returns the result of inputBundleManager.switchToNextLanguage, so calling it also performs
    * that call; switchToNextLanguage below uses it as its fallback.
    */
   protected boolean isKeyboardActive()
   {
      return inputBundleManager.switchToNextLanguage();
   }

   /**
    * Needs both a language popup, which exists only for the hard-keyboard view, and a cursor
    * rectangle from a cursor update; the popup is given the current bundle's subtype flags.
    */
   public final void updateCursorAnchor()
   {
      if(popupHelper != null && cursorRect != null)
      {
         InputBundle b = getCurrentInputBundle();
         popupHelper.show(b.getSubtypeFlags(), cursorRect);
      }
   }

   /**
    * Shows the current bundle's keyboard name.
    */
   public final void showCurrentBundleToast()
   {
      if(toast != null)
         toast.cancel();
      // Any earlier toast is cancelled first, so quick switches
      // show only the latest name.
      toast = Toast.makeText(this, getCurrentInputBundle().getSubtypeKeyboardName(), Toast.LENGTH_SHORT);
      toast.show();
   }

   /**
    * Records the configuration, picks the keyboard-type text to show, lets the subclass refresh
    * its layout, and then sets the prime type, which pushes the keyboard mode into the bundle
    * manager.
    */
   protected final void applyConfiguration(Configuration newConfig)
   {
      String keyboardType;
      lastConfiguration.setTo(newConfig);
      // The first-run flag defaults to true, so a fresh install takes the first branch once,
      // writes the default type and clears the flag.
      if(PreferenceStore.getInstance(this).getBoolean(PreferenceKeys.firstRunPref, true))
      {
         keyboardType = getResources().getString(PreferenceKeys.defaultKeyboardTypeValue);
         keyboardPreferences.putBoolean(PreferenceKeys.firstRunPref, false);
         keyboardPreferences.putString(PreferenceKeys.keyboardTypePref, keyboardType);
      }
      else
      {
         // The two known stored values are mapped to their display labels; for example, a stored
         // value equal to keyboardValueTwelveKeys is shown as keyboardLabelTwelveKeys, and any
         // other value is shown unchanged.
         keyboardType = keyboardPreferences.getString(PreferenceKeys.keyboardTypePref, getResources().getString(PreferenceKeys.defaultKeyboardTypeValue));
         if(keyboardType.equals(getResources().getString(PreferenceKeys.keyboardValueQwerty)))
            keyboardType = getResources().getString(PreferenceKeys.keyboardLabelQwerty);
         else 
         if(keyboardType.equals(getResources().getString(PreferenceKeys.keyboardValueTwelveKeys)))
            keyboardType = getResources().getString(PreferenceKeys.keyboardLabelTwelveKeys);
      }
      showMessage(keyboardType);
      // refreshKeyboardLayout runs before the prime type is updated, so the subclass still sees
      // the previous type; on the very first call from onCreate that type is null.
      refreshKeyboardLayout();
      setPrimeKeyboardType(getKeyboardTypeForConfig(newConfig));
      if(DebugFlags.debugEnabled)
         Logger.debug(new StringBuilder("Current prime keyboard type:").append(primeKeyboardType.toString()).toString());
   }

   /**
    * Overridable; by default it shows the keyboard-type text through MessageDisplay.
    */
   protected void showMessage(String s)
   {
      MessageDisplay.show(this, MessageIds.DEFAULT, s);
   }

   /**
    * Subclass hook called from applyConfiguration on each configuration pass.
    */
   protected abstract void refreshKeyboardLayout();

   public final void selectInputBundle(int resId)
   {
      inputBundleManager.loadBundles(resId);
   }

   /**
    * Returns "en" only for text input types that are email or URI types; every other type gets the
    * current subtype's locale. For example, a plain text field gets the subtype locale, while a
    * text email field gets "en".
    */
   @Override
   public String getDefaultLanguageForInputType(int inputType)
   {
      String s = "en";
      if(!EditorInfoUtils.isTextInputType(inputType) || !EditorInfoUtils.isEmailInputType(inputType) && !EditorInfoUtils.isUriInputType(inputType))
         s = LocaleUtil.getSubtypeLocale(getCurrentInputMethodSubtype());
      return s;
   }

   /**
    * Teardown runs while the managers are still set, because releaseKeyboardResources and
    * resetViews use them; the references are cleared only after super.onDestroy.
    */
   @Override
   public void onDestroy()
   {
      Logger.logEntry();
      releaseKeyboardResources();
      resetViews();
      userMetrics.stopTracking();
      keyboardPreferences.unregisterListener(this);
      unregisterReceiver(screenOffReceiver);
      Arrays.fill(keyboardSwitchAnimators, null);
      super.onDestroy();
      popupViewManager = null;
      imeInfoTracker = null;
      inputBundleManager = null;
      textInputHandler = null;
      // Unlike onFinishInput, which only saves, this saves the recent-key data and then clears it.
      RecentKeyDataManager.saveAndClearAll();
      UnicodeRenderableManager.getInstance().clearCache();

   }

   /**
    * Releases the bundles, empties both keyboard definition caches and clears the animators inside
    * each composite, but the composites stay in the array so later holders still get them.
    */
   protected final void releaseKeyboardResources()
   {
      inputBundleManager.release();
      KeyboardDefManager.getInstance(this).clearCache();
      KeyboardDefinitionLoader.getInstance(this).clearCache();
      for (CompositeViewSwitchAnimator i : keyboardSwitchAnimators) {
        if (i != null) {
            i.clearAnimators();
        }
      }
   }

   /**
    * Deactivates the bundle manager first, then decides from the configuration diff whether to
    * rebuild everything, only re-pick the prime keyboard type, or just empty the keyboard holders.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug(newConfig.toString());
      
      inputBundleManager.deactivate();

      // Changes to MCC, MNC, touchscreen and navigation are masked out, so those alone count as no
      // change.
      int k = newConfig.diff(lastConfiguration) & ~(ActivityInfo.CONFIG_MCC | ActivityInfo.CONFIG_MNC
            | ActivityInfo.CONFIG_TOUCHSCREEN | ActivityInfo.CONFIG_NAVIGATION);
      // The baseline is updated at once, so the next call diffs against this configuration
      // whatever branch runs below.
      lastConfiguration.setTo(newConfig);
      
      boolean flag = k != 0;
      // Every bit of the flag2 mask is also in the flag1 mask, so a change matched by flag2 also
      // sets flag1; the flag1 branch therefore runs only for changes outside the flag2 mask.
      boolean flag1 = (k & 0xbfffc07f) != 0;
      boolean flag2 = (k & 0xbfffc04f) != 0;
      // Orientation-aware preferences are told about any orientation change, whichever branch
      // follows.
      if((k & ActivityInfo.CONFIG_ORIENTATION) != 0)
         OrientationAwarePreferences.getInstance(this).notifyOrientationChanged(newConfig.orientation); 
      if(flag)
      {
         // All local views are dropped for any remaining change, so a new input view must be
         // created before the keyboard can show again.
         resetViews();
         if(flag2)
         {
            releaseKeyboardResources();
            applyConfiguration(newConfig);
         } else
         if(flag1)
         {
            KeyboardLayoutType layout = getKeyboardTypeForConfig(newConfig);
            // The prime type is reset only when it actually changes, which avoids pushing an
            // unchanged mode into the bundle manager.
            if(primeKeyboardType != layout)
            {
               if(DebugFlags.debugEnabled)
                  Logger.debug((new StringBuilder("New prime keyboard type:")).append(layout.toString()).toString());
               setPrimeKeyboardType(layout);
            }
         }
         super.onConfigurationChanged(newConfig);
      } else
      {
         // With no relevant change, the holders are only emptied and kept, so the bundles can
         // place their views in them again.
         removeKeyboardViews();
         super.onConfigurationChanged(newConfig);
      }
   }

   /**
    * The only place primeKeyboardType is assigned; each assignment is pushed into the bundle
    * manager at once.
    */
   private void setPrimeKeyboardType(KeyboardLayoutType t)
   {
      primeKeyboardType = t;
      updateInputBundle();
   }

   /**
    * Overridable hook that hands the prime type to the bundle manager as its keyboard mode.
    */
   protected void updateInputBundle()
   {
      inputBundleManager.setKeyboardMode(primeKeyboardType);
   }

   /**
    * After this, getKeyboardViewParent returns null for every container and onComputeInsets falls
    * back to the platform default, until onCreateInputView runs again.
    */
   private void resetViews()
   {
      releaseBundleResources();
      Arrays.fill(keyboardViewHolders, null);
      anchorView = null;
      popupViewManager.clear();
      inputView = null;
      floatingCandidatesController = null;
      popupHelper = null;
   }

   /**
    * Keyboard views are removed from their holders before the bundles pause and the view cache
    * discards its views, so no discarded view is still attached to a holder.
    */
   private void releaseBundleResources()
   {
      removeKeyboardViews();
      inputBundleManager.pauseAllBundles();
      KeyboardViewCache.getInstance(this).discardAll();
   }

   /**
    * Empties each existing holder but keeps it in the array; null slots are skipped.
    */
   private void removeKeyboardViews()
   {
      ViewGroup holders[] = keyboardViewHolders;
      int holderCount = holders.length;
      for(int i = 0; i < holderCount; i++)
      {
         ViewGroup keyboardView = holders[i];
         if(keyboardView != null)
            keyboardView.removeAllViews();
      }
   }

   /**
    * Returns a hard layout only while the hard keyboard is not hidden and reports QWERTY or
    * 12-key; for example, a shown hard keyboard reporting KEYBOARD_NOKEYS gives SOFT.
    */
   protected KeyboardLayoutType getKeyboardTypeForConfig(Configuration config)
   {
      // Any other case uses the soft keyboard.
      if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
      {
         switch(config.keyboard)
         {
         case Configuration.KEYBOARD_QWERTY:
            return KeyboardLayoutType.HARD_QWERTY;

         case Configuration.KEYBOARD_12KEY:
            return KeyboardLayoutType.HARD_12KEYS;

         default:
            return KeyboardLayoutType.SOFT;
         }
      } else
      {
         return KeyboardLayoutType.SOFT;
      }
   }

   /**
    * Rebuilds the holder array for a freshly inflated input view, then asks the current bundle to
    * put its body and header keyboard views into the new holders.
    */
   @Override
   public View onCreateInputView()
   {
      int i;
      Logger.logEntry();
      userMetrics.trackOnCreateInputView();
      // Old holders are emptied before their references are dropped, so cached keyboard views are
      // detached from their old parents and can be added to the new holders.
      removeKeyboardViews();
      for(i = 0; i < keyboardViewHolders.length; i++)
         keyboardViewHolders[i] = null;

      // Confidential builds inflate a different layout; both are cast to InputView, so both
      // layouts must have an InputView at their root.
      View view = View.inflate(this, AppBuildInfo.isConfidentialBuild(this) ? LayoutIds.confidentialInputView : LayoutIds.inputViewLayout, null);
      inputView = (InputView)view;

      KeyboardViewHolder[] holders;
      CandidateContainer containers[] = headerAndBodyTypes;
      int count = containers.length;
      for(i = 0; i < count; i++)
      {
         CandidateContainer candidatecontainer = containers[i];
         final KeyboardViewHolder holder = inputView.getKeyboardViewHolder(candidatecontainer);
         if(holder != null)
         {
            // The persistent per-container animator, which may still be null, and the shared
            // delegate are attached to each holder found in the layout.
            holder.setAnimator(keyboardSwitchAnimators[candidatecontainer.ordinal()]);
            holder.setDelegate(holderDelegate);
            keyboardViewHolders[candidatecontainer.ordinal()] = holder;
         }
      }

      if(needsHardKeyboardView())
      {
         // The hard-keyboard holder is inflated on its own rather than found in the input view;
         // the PopupPositioner shows and places it.
         View hardKeyboardView = View.inflate(this, LayoutIds.hardKeyboardViewLayout, null);
         KeyboardViewHolder hardKeyboardHolder = (KeyboardViewHolder)hardKeyboardView;
         floatingCandidatesController = new PopupPositioner(this, hardKeyboardHolder, inputView);
         // This is the only place the floating-candidates slot is filled, so setKeyboardView for
         // that container does nothing on soft layouts.
         keyboardViewHolders[floatingCandidatesIndex] = hardKeyboardHolder;
         popupHelper = new LanguageSwitchPopup(this, inputView);
      }

      holders = keyboardViewHolders;
      count = holders.length;
      for(i = 0; i < count; i++)
      {
         KeyboardViewHolder keyboardviewholder = holders[i];
         if(keyboardviewholder != null)
            keyboardviewholder.setEnableHardwareAcceleration(hardwareAccelerationEnabled);
      }

      InputBundle bundle = getCurrentInputBundle();
      // There may be no current bundle yet, for example before the bundles are loaded; the holders
      // then stay empty until a bundle fills them.
      if(bundle != null)
      {
         bundle.updateKeyboardView(CandidateContainer.BODY);
         bundle.updateKeyboardView(CandidateContainer.HEADER);
      }
      anchorView = inputView.findViewById(FrameworkResourceIds.anchorViewId);
      return view;
   }

   /**
    * Returns null because candidates are shown inside the input view's holders or the floating
    * holder, not in a separate candidates view.
    */
   @Override
   public final View onCreateCandidatesView()
   {
      return null;
   }

   /**
    * May return null when the current layout has no holder for the container or when views have
    * been reset.
    */
   @Override
   public ViewGroup getKeyboardViewParent(CandidateContainer container)
   {
      return keyboardViewHolders[container.ordinal()];
   }

   /**
    * Rebuilds the keyboard when the hardware-keyboard check has changed since the last check, then
    * starts text tracking and bundle input for the new editor.
    */
   @Override
   public void onStartInput(EditorInfo attribute, boolean restarting)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("restarting:%b editorInfo:%s", Boolean.valueOf(restarting), EditorInfoUtils.describeEditorInfo(attribute));
      super.onStartInput(attribute, restarting);

      boolean hardwareKeyboardHidden = DeviceInfo.isPreferenceDisabled(this);
      // A change in the check result means the layout may now differ, so resources are released
      // and the stored configuration is applied again.
      if(hardwareKeyboardAvailable != hardwareKeyboardHidden)
      {
         hardwareKeyboardAvailable = hardwareKeyboardHidden;
         releaseKeyboardResources();
         removeKeyboardViews();
         applyConfiguration(lastConfiguration);
      }
      textInputHandler.startTracking(attribute);
      inputBundleManager.startInput(attribute, restarting);
      if(needsHardKeyboardView())
      {
         // Cursor updates are needed only for the floating candidates view; the returned flag lets
         // onFinishInput turn them off again.
         hasComposingText = textInputHandler.requestCursorUpdates(true, true);
         if(floatingCandidatesController != null)
            floatingCandidatesController.resetBounds();
      }
      // The user dictionary is reloaded only when it has been marked dirty.
      UserDictionaryManager.getInstance(this).reloadIfDirty();
   }


   /**
    * True only for a hard prime type, and only when a resource flag is set or Build.BRAND is one
    * of two fixed values.
    */
   private boolean needsHardKeyboardView()
   {
      boolean inputviewid = primeKeyboardType == KeyboardLayoutType.HARD_QWERTY || primeKeyboardType == KeyboardLayoutType.HARD_12KEYS;
      return inputviewid && (getResources().getBoolean(ViewIds.viewIdC) || "Jide".equals(android.os.Build.BRAND) ||  "RemixOS".equals(android.os.Build.BRAND));
   }

   /**
    * The dashboard is suggested only if the user has not picked a keyboard before, the input type
    * can switch, the layout is soft, the device is not a television, and the current language has
    * more than one bundle.
    */
   @Override
   public boolean shouldSwitchToDashboard(int inputType)
   {
      boolean shouldShowDashboard = !isUserSelectedKeyboard && EditorInfoUtils.isSwitchableInputType(inputType) && getPrimeKeyboardType() == KeyboardLayoutType.SOFT && !DeviceInfo.isTelevision(this);
      return shouldShowDashboard && hasMultipleLanguageBundles();
   }

   /**
    * A null bundle list or a list with one entry gives false; for example, two bundles for the
    * subtype locale give true.
    */
   protected boolean hasMultipleLanguageBundles()
   {
      List languageBundles = inputBundleManager.getBundlesForLanguage(LocaleUtil.getSubtypeLocale(getCurrentInputMethodSubtype()));
      return languageBundles != null && languageBundles.size() > 1;
   }

   /**
    * Activates the bundle manager for the shown view, applies font scale and fullscreen state, and
    * then replays any keys queued while it was inactive.
    */
   @Override
   public void onStartInputView(EditorInfo info, boolean restarting)
   {
      if(DebugFlags.debugEnabled)
      {
         StringBuilder editorInfoStr = new StringBuilder();
         StringBuilderPrinter printer = new StringBuilderPrinter(editorInfoStr);
         // The EditorInfo dump is flattened onto one line for the log.
         info.dump(printer, "");
         Logger.debug("restarting:%b editorInfo:%s", Boolean.valueOf(restarting), editorInfoStr.toString().replace('\n', ' '));
      }
      super.onStartInputView(info, restarting);
      AccessibilityStateMonitor.getInstance(this).start();
      userMetrics.trackStartInput(info, getResources().getConfiguration().orientation, restarting);
      isSamsungNote = "com.samsung.android.snote".equals(info.packageName);

      // The font scale is read from an orientation-aware preference key and defaults to 1.0 when
      // unset.
      float fontScale = keyboardPreferences.getFloatFromString(OrientationAwarePreferences.getInstance(this).getOrientationAwareKeyById(getResources(), PreferenceKeys.fontScalePref), 1.0F);
      // A changed scale updates the shared ScaleHolder value and releases bundle resources, so
      // keyboard views are rebuilt at the new scale.
      if(ScaleHolder.scale != fontScale)
      {
         ScaleHolder.scale = fontScale;
         releaseBundleResources();
      }

      // The manager is activated before the fullscreen update and the key replay, which depend on
      // an active bundle.
      inputBundleManager.activate();
      updateFullscreenMode();
      inputView.setFullscreen(isFullscreenMode());
      // The confidential notice is posted once, 500 ms later; a runnable already pending is not
      // posted again.
      if(AppBuildInfo.isConfidentialBuild(this) && pendingRunnable == null)
      {
         pendingRunnable = new ConfidentialNoticeRunnable(this);
         mainHandler.postDelayed(pendingRunnable, 500L);
      }
      popupViewManager.setAnchorView(inputView);
      if(isKeyEventsQueued)
      {
         // The flag is cleared before replay so onKeyDown and onKeyUp handle the events instead of
         // queueing them again.
         isKeyEventsQueued = false;
         for(KeyEvent event : (List<KeyEvent>) pendingKeyEvents)
         {
            // Other actions in the queue are dropped.
            if(event.getAction() == KeyEvent.ACTION_DOWN)
               onKeyDown(event.getKeyCode(), event);
            else if(event.getAction() == KeyEvent.ACTION_UP)
               onKeyUp(event.getKeyCode(), event);
         }

         // The queue is emptied only after every event has been replayed.
         pendingKeyEvents.clear();
      }
      // Feature permissions are requested only once device setup is complete.
      if(isSetupComplete())
         FeaturePermissionsManager.getInstance(this).requestUngrantedFeatures();
   }

   /**
    * Reverses onStartInputView: deactivates the manager, records metrics, cancels the pending
    * notice and dismisses every popup or dialog tied to the input view before the platform
    * finishes.
    */
   @Override
   public void onFinishInputView(boolean finishingInput)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("finishingInput:%b", Boolean.valueOf(finishingInput));
      inputBundleManager.deactivate();
      trackStopComposing();
      userMetrics.trackFinishInput();
      if(pendingRunnable != null)
      {
         mainHandler.removeCallbacks(pendingRunnable);
         pendingRunnable = null;
      }
      // The confidential dialog is held in a static field shared across the app, so it is
      // dismissed and cleared here.
      if(AppBuildInfo.confidentialDialog != null)
      {
         AppBuildInfo.confidentialDialog.dismiss();
         AppBuildInfo.confidentialDialog = null;
      }
      popupViewManager.setAnchorView(null);
      if(floatingCandidatesController != null)
         floatingCandidatesController.dismiss();
      // The toast reference is dropped without cancelling it, so a toast already showing runs out
      // on its own.
      toast = null;
      if(popupHelper != null)
         popupHelper.dismiss();
      // The settings dialog is dismissed if showing and always forgotten, so a new input view gets
      // a new dialog.
      if(settingsDialog != null)
      {
         if(settingsDialog.isShowing())
            settingsDialog.dismiss();
         settingsDialog = null;
      }
      AccessibilityStateMonitor.getInstance(this).stop();
      super.onFinishInputView(finishingInput);
   }

   /**
    * Resource id 0 hides the status icon instead of passing an invalid id to the platform.
    */
   @Override
   public void showStatusIcon(int iconResId) 
   {
	    if(iconResId != 0) 
	    {
	      super.showStatusIcon(iconResId);
	    } else 
	    {
	      hideStatusIcon();
	    }
   }

   /**
    * Reports the visible and content tops and the touchable region from the anchor view, the body
    * holder and the popup manager; with no input view the platform default is used.
    */
   @Override
   public void onComputeInsets(InputMethodService.Insets outInsets)
   {
      int k;
      if(inputView == null)
      {
         super.onComputeInsets(outInsets);
      } else
      {
         anchorView.getLocationInWindow(locationBuffer);
         // Window coordinates of the anchor view; for example, an anchor at (0, 1200) with size
         // 720x600 gives the rect 0,1200 to 720,1800.
         touchableBounds.set(locationBuffer[0], locationBuffer[1], locationBuffer[0] + anchorView.getWidth(), locationBuffer[1] + anchorView.getHeight());
         outInsets.visibleTopInsets = touchableBounds.top;
         InputBundle bundle = getCurrentInputBundle();
         IKeyboard keyboard = bundle != null ? bundle.getKeyboard() : null;
         // With no bundle or keyboard, or a keyboard that always shows its header view, the
         // content top equals the visible top.
         boolean flag = bundle == null || keyboard == null || keyboard.shouldAlwaysShowKeyboardView(CandidateContainer.HEADER);
         if(flag)
         {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
         } else
         if(keyboardViewHolders[bodyIndex].isShown())
         {
            keyboardViewHolders[bodyIndex].getLocationInWindow(locationBuffer);
            outInsets.contentTopInsets = locationBuffer[1];
         } else
         {
            // With the body hidden, the content top is the anchor's bottom edge.
            outInsets.contentTopInsets = touchableBounds.bottom;
         }
         // The touchable region is the popups' region plus the
         // anchor bounds. Older APIs use TOUCHABLE_INSETS_VISIBLE.
         if(Build.VERSION.SDK_INT >= 11)
         {
            popupViewManager.updateTouchRegion(outInsets.touchableRegion);
            outInsets.touchableRegion.union(touchableBounds);
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
         } else
         {
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_VISIBLE;
         }
         // A content top of 0 would cover the whole app, so both tops are moved to the root view's
         // height instead.
         if(outInsets.contentTopInsets == 0)
         {
            k = inputView.getRootView().getHeight();
            outInsets.contentTopInsets = k;
            outInsets.visibleTopInsets = k;
         }
      }
   }

   /**
    * Returns true when the key is queued, consumed by the matcher or bundle, handled by the
    * platform, or committed as text; it returns false only for Latin keys nobody handled.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      boolean flag = true;
      // While queueing, every key-down is appended unchanged and reported as handled.
      if(isKeyEventsQueued)
      {
         pendingKeyEvents.add(event);
      } else
      {
         IKeyboard keyboard;
         InputBundle b = getCurrentInputBundle();
         keyboard = b != null ? b.getKeyboard() : null;
         // Modifier keys update the keyboard's shift, alt, ctrl and meta state before any other
         // handling.
         if(keyboard != null && KeyEvent.isModifierKey(event.getKeyCode()))
            applyModifierState(keyboard, event);
         lastMetaState = event.getMetaState();

         boolean bundleManagerActive = inputBundleManager.isActive();
         // With the manager inactive or no bundle, the matcher is not asked at all; otherwise the
         // matcher goes first and the bundle sees only keys the matcher did not take.
         if(!bundleManagerActive || b == null || !keyMappingTable.matchKeyEvent(event) && !b.handleHardKeyEvent(keyCode, event))
         {
            // queue key events until the input view is shown
            if(!bundleManagerActive && EditorInfoUtils.isTextInputType(inputBundleManager.getInputType()))
            {
               int keyEventCode = event.getKeyCode();
               boolean flag1 = event.getUnicodeChar() != 0 || KeyEvent.isModifierKey(keyEventCode);
               if(flag1)
               {
                  // Queueing starts from a fresh list holding only this event, and the IME info
                  // tracker's switch state is reset.
                  imeInfoTracker.resetSwitchState();
                  isKeyEventsQueued = true;
                  pendingKeyEvents.clear();
                  pendingKeyEvents.add(event);
                  return flag;
               }
            }
            if(!super.onKeyDown(keyCode, event))
            {
               // Latin keys the platform ignored return false so the app can handle them; any
               // other key's character is committed directly as text.
               if(KeyCodes.isLatinKey(event))
                  flag = false;
               else
                  commitText(CharacterMapInterpreter.getCharacterForKey(event), false, 1);
            }
         }
      }
      return flag;
   }

   /**
    * The selection tracker is fed only while the manager is active and a bundle exists; otherwise
    * only the platform sees the update.
    */
   @Override
   public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("oldSelStart:%d oldSelEnd:%d newSelStart:%d newSelEnd:%d candidatesStart:%d candidatesEnd:%d", Integer.valueOf(oldSelStart), Integer.valueOf(oldSelEnd), Integer.valueOf(newSelStart), Integer.valueOf(newSelEnd), Integer.valueOf(candidatesStart), Integer.valueOf(candidatesEnd));
      super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
      if(inputBundleManager.isActive() && getCurrentInputBundle() != null)
         textInputHandler.updateTrackerState(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
   }

   /**
    * Tracker callback forwarded to the current bundle, if any.
    */
   @Override
   public void onSelectionChanged(KeyTarget target, int originalStart, int originalEnd, int selectionOffset)
   {
      InputBundle bundle = getCurrentInputBundle();
      if(bundle != null)
         bundle.handleSelectionChanged(target, originalStart, originalEnd, selectionOffset);
   }

   /**
    * Installs a bundle's view in the holder for its container and tags it with the bundle's
    * subtype id and layout id; with no bundle the id is null and the layout id 0.
    */
   @Override
   public void setKeyboardView(CandidateContainer type, View inputView)
   {
      InputBundle bundle = getCurrentInputBundle();
      String id = bundle != null ? bundle.getSubtypeId() : null;
      int typeId = bundle != null ? bundle.getKeyboardDef().layoutId : 0;
      KeyboardViewHolder holder = keyboardViewHolders[type.ordinal()];
      if(holder != null)
      {
         holder.setKeyboardView(inputView, id, typeId);
         // A null view also hides the container, so an empty holder is never left visible.
         if(inputView == null)
            setKeyboardViewShown(type, false);
      }
   }

   @Override
   public void setComposingText(CharSequence text, int newCursorPosition)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug((text != null) ? text.toString() : "null");
      textInputHandler.setComposingText(text, newCursorPosition);
   }

   @Override
   public void finishComposingText()
   {
      Logger.logEntry();
      textInputHandler.finishComposingText();
   }

   @Override
   public void commitText(CharSequence text, boolean correctSelection, int newCursorPosition)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug((text != null) ? text.toString() : "null");
      // A null text is committed as an empty string; correctSelection chooses the helper's
      // correcting commit.
      CharSequence input = text != null ? text : "";
      if(correctSelection)
         textInputHandler.commitTextWithCorrection(input, newCursorPosition);
      else
         textInputHandler.commitText(input, newCursorPosition);
   }

   @Override
   public boolean replaceText(int oldTextStart, int oldTextLength, CharSequence newText, boolean moveEnd)
   {
      // Forwards to the helper, which returns whether the replacement was applied.
      return textInputHandler.replaceTextAroundCursor(oldTextStart, oldTextLength, newText, moveEnd);
   }

   @Override
   public boolean updateText(int oldTextStart, int oldTextLength, CharSequence oldText, boolean lengthOrBefore32, CharSequence replacement, boolean afterLengthOrShouldCommit32, CharSequence shouldCommit)
   {
      return textInputHandler.updateText(oldTextStart, oldTextLength, oldText, lengthOrBefore32, replacement, shouldCommit);
   }

   @Override
   public CharSequence getTextBeforeCursor(int maxLength, int flags)
   {
      // The helper's result is held as Object, logged in debug builds, and returned as a
      // CharSequence.
      Object text = textInputHandler.getTextBefore(maxLength, flags);
      if(DebugFlags.debugEnabled)
         Logger.debug(text != null ? text.toString() : "null");
      return ((CharSequence) (text));
   }

   @Override
   public CharSequence getTextAfterCursor(int maxLength, int flags)
   {
      Object text = textInputHandler.getTextAfter(maxLength, flags);
      if(DebugFlags.debugEnabled)
         Logger.debug(text != null ? text.toString() : "null");
      return ((CharSequence) (text));
   }

   @Override
   public SurroundingText getSurroundingText(int maxLengthBefore, int maxLengthAfter, int flags)
   {
      // Before and after lengths are passed through unchanged; the helper builds the result.
      return textInputHandler.readSurroundingText(maxLengthBefore, maxLengthAfter, flags);
   }

   @Override
   public EditorInfo getEditorInfo()
   {
      // Returns the platform's EditorInfo for the current input.
      return getCurrentInputEditorInfo();
   }

   @Override
   public int getCursorCapsMode()
   {
      return textInputHandler.getCursorCapsMode();
   }

   @Override
   public IUserMetrics getUserMetrics()
   {
      return userMetrics;
   }

   @Override
   public Map getEnabledInputBundlesByLanguage()
   {
      // Map of enabled bundles grouped by language, as kept by the bundle manager.
      return inputBundleManager.getBundlesByLanguage();
   }

   @Override
   public InputBundle getLastActiveInputBundle()
   {
      return inputBundleManager.getSavedBundle();
   }

   @Override
   public InputBundle getPreviousInputBundle()
   {
      return inputBundleManager.getPreviousBundle();
   }

   @Override
   public InputBundle getPreviousInputBundleForLanguage(String l)
   {
      return inputBundleManager.getBundleForLanguage(l);
   }

   @Override
   public void switchToPreviousInputBundle()
   {
      inputBundleManager.switchToPreviousBundle();
   }

   @Override
   public void switchToDashboard()
   {
      // "dashboard" is the same bundle id that didSwitchToInputBundle checks.
      switchToInputBundle("dashboard");
   }

   @Override
   public void switchToInputBundle(String id)
   {
      inputBundleManager.switchToBundleId(id);
   }

   @Override
   public final void switchToNextInputBundle(InputBundle currentInputBundle)
   {
      // The second argument is always true from this entry point.
      inputBundleManager.switchToNextBundleFrom(currentInputBundle, true);
   }

   @Override
   public void switchToLanguage(String l)
   {
      inputBundleManager.switchToLanguage(l);
   }

   /**
    * Tries to switch to the next subtype when locale switching is allowed; if it is not allowed or
    * the switch fails, it falls back to isKeyboardActive, which switches language inside the
    * bundle manager.
    */
   @Override
   public void switchToNextLanguage()
   {
      boolean showLocaleFlag = true;
      // Subtype switching is never attempted on a television.
      if(DeviceInfo.isTelevision(this))
      {
         showLocaleFlag = false;
      } else
      {
         PreferenceStore store = PreferenceStore.getInstance(this);
         int apiLevel = Build.VERSION.SDK_INT;
         // Below API 21 support is required plus either the feature being off or the locale-flag
         // preference being on; from API 21 support alone decides. For example, on API 19 with the
         // feature enabled and the preference off, the result is false.
         if(apiLevel < 21)
            showLocaleFlag = FeatureChecker.isSupported(this) && (!FeatureChecker.isFeatureEnabled(store) || store.getBoolean(PreferenceKeys.localeFlagPref));
         else
            showLocaleFlag = FeatureChecker.isSupported(this);
      }
      if(!showLocaleFlag || !imeInfoTracker.trySwitchSubtype(false))
         isKeyboardActive();
   }

   /**
    * Deliberately empty; subclasses may show a dialog.
    */
   @Override
   public void showSelectSecondaryLanguageDialog()
   {
   }

   /**
    * Every language is treated as enabled here.
    */
   @Override
   public boolean isLanguageEnabled(String language)
   {
      return true;
   }

   /**
    * A switch into the dashboard from a different bundle in a switchable field marks the choice
    * once; shouldSwitchToDashboard returns false from then on.
    */
   @Override
   public void didSwitchToInputBundle(int inputType, InputBundle toBundle, InputBundle fromBundle)
   {
      if(!isUserSelectedKeyboard && toBundle != null && toBundle.getSubtypeId().equals("dashboard") && toBundle != fromBundle && EditorInfoUtils.isSwitchableInputType(inputType))
         markUserSelectedKeyboard();
   }

   /**
    * Both the preference and the field are set, so the choice persists across restarts through
    * onCreate.
    */
   protected void markUserSelectedKeyboard()
   {
      keyboardPreferences.putBoolean("USER_SELECTED_KEYBOARD", true);
      isUserSelectedKeyboard = true;
   }

   /**
    * Opens the IME's settings activity only when one is declared and device setup is complete;
    * otherwise it does nothing.
    */
   @Override
   public void launchPreferenceActivity()
   {
      String activityName = getSettingsActivityName();
      if(activityName != null && isSetupComplete())
      {
         // The keyboard is hidden first. FLAG_ACTIVITY_NEW_TASK is required because
         // the start comes from a service, not an activity.
         requestHideSelf(0);
         Intent intent = new Intent();
         intent.setClassName(this, activityName);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         startActivity(intent);
      }
   }

   /**
    * Returns null when the tracker is gone, when this IME's info is not found, or when no settings
    * activity is declared.
    */
   private String getSettingsActivityName()
   {
      String s = null;
      if(imeInfoTracker != null)
      {
         InputMethodInfo ime = imeInfoTracker.findInputMethodInfo();
         if(ime != null)
            s = ime.getSettingsActivity();
      }
      return s;
   }

   @Override
   public void sendImeAction(String actionName)
   {
      // An id of 0 means the name was not recognised; a newline is then sent instead, which
      // sendKeyChar turns into an Enter key press.
      int id = EditorInfoUtils.getImeActionId(actionName);
      if(id != 0)
      {
         textInputHandler.performEditorAction(id);
      } else
      {
         Logger.error((new StringBuilder("Unknown ime action:")).append(actionName).toString());
         sendKeyChar('\n');
      }
   }

   @Override
   public void sendKeyData(KeyData keyData)
   {
      
      boolean isICC;
      // The shift keys, and any code of 0 or below, are dropped without effect.
      switch (keyData.keyCode)
      {
         case KeyEvent.KEYCODE_SHIFT_LEFT:
         case KeyEvent.KEYCODE_SHIFT_RIGHT:
            isICC = false;
            break;

         default:
            isICC = keyData.keyCode > 0;
            break;
      }
      if(!isICC)
         return;
      
      // Text data is counted for metrics and then sent one char at a time through sendKeyChar; for
      // example, "12" becomes KEYCODE_1 then KEYCODE_2. Other data sends a press of the key code
      // itself.
      if(keyData.data instanceof CharSequence)
      {
         CharSequence text = (CharSequence)keyData.data;
         userMetrics.trackInputCharacters(null, text.length());

         for(int i = 0; i < text.length(); i++)
            sendKeyChar(text.charAt(i));

      } else
      {
         textInputHandler.sendKeyPress(keyData.keyCode);
      }
   }

   @Override
   public void sendKeyChar(char ch)
   {
      // digits are committed as text in Samsung Note
      boolean isS3 = ch >= '0' && ch <= '9' && isSamsungNote;
      // Outside the Samsung Note case, a newline becomes KEYCODE_ENTER and a digit becomes
      // its key code. Anything else is committed as text.
      if(!isS3)
      {
         if(ch == '\n')
         {
             textInputHandler.sendKeyPress(KeyEvent.KEYCODE_ENTER);
             return;
         }
         if(ch >= '0' && ch <= '9')
         {
            // '0' maps to KEYCODE_0 and '9' maps to KEYCODE_9.
            int t = ch - 48 + KeyEvent.KEYCODE_0;
             textInputHandler.sendKeyPress(t);
             return;
         }
      }
      // Any other character, and digits in the special package, is committed with the cursor
      // placed after it.
      textInputHandler.commitText(String.valueOf(ch), 1);
   }

   @Override
   public void hideKeyboard()
   {
      // Asks the platform to hide the keyboard with no flags.
      requestHideSelf(0);
   }

   /**
    * A hard prime type forces true, so the view is shown even when the platform alone would not
    * show it.
    */
   @Override
   public boolean onShowInputRequested(int flags, boolean configChange)
   {
      boolean result = true;
      boolean isSuper = super.onShowInputRequested(flags, configChange);
      if(DebugFlags.debugEnabled)
         Logger.debug("flags:%d configChange:%b result:%b", Integer.valueOf(flags), Boolean.valueOf(configChange), Boolean.valueOf(isSuper));
      result = isSuper || primeKeyboardType == KeyboardLayoutType.HARD_QWERTY || primeKeyboardType == KeyboardLayoutType.HARD_12KEYS;
      return result;
   }

   @Override
   public void onBindInput()
   {
      Logger.logEntry();
      super.onBindInput();
   }

   /**
    * Passes the fullscreen flag to the current bundle and the input view, then makes the window
    * fill the screen in both directions.
    */
   @Override
   public void onConfigureWindow(Window win, boolean flag, boolean flag1)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("isFullscreen:%b isCandidatesOnly:%b", Boolean.valueOf(flag), Boolean.valueOf(flag1));
      super.onConfigureWindow(win, flag, flag1);
      InputBundle bundle = getCurrentInputBundle();
      if(bundle != null)
         bundle.setFullscreen(flag);
      if(inputView != null)
         inputView.setFullscreen(isFullscreenMode());
      win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
   }

   @Override
   public View onCreateExtractTextView()
   {
      Logger.logEntry();
      return super.onCreateExtractTextView();
   }

   @Override
   public void onDisplayCompletions(CompletionInfo completions[])
   {
      Logger.logEntry();
      super.onDisplayCompletions(completions);
      InputBundle bundle = getCurrentInputBundle();
      if(bundle != null)
         bundle.handleCompletions(completions);
   }

   @Override
   public boolean onEvaluateFullscreenMode()
   {
      // Fullscreen is considered only when the editor does not suppress it, an input view exists
      // and the layout is soft; all other cases give false.
      boolean result = !EditorInfoUtils.suppressesFullscreen(getCurrentInputEditorInfo()) && inputView != null && primeKeyboardType == KeyboardLayoutType.SOFT ? isFullscreenSupported() : false;
      if(DebugFlags.debugEnabled)
         Logger.debug("result:%b", Boolean.valueOf(result));
      return result;
   }

   /**
    * Requires the platform's fullscreen decision and too little room above the keyboard; for
    * example, a 1280 px screen with a 900 px input view leaves 380 px, which gives fullscreen when
    * the dimension is 400 px.
    */
   protected boolean isFullscreenSupported()
   {
      return super.onEvaluateFullscreenMode() && DeviceInfo.getScreenHeight(this) - inputView.getLastMeasuredHeight() < getResources().getDimensionPixelSize(DimenIds.fullscreenMinHeight);
   }

   /**
    * The platform's result is computed only for the log; the input view is always reported as
    * shown.
    */
   @Override
   public boolean onEvaluateInputViewShown()
   {
      boolean result = super.onEvaluateInputViewShown();
      if(DebugFlags.debugEnabled)
         Logger.debug("result:%b", Boolean.valueOf(result));
      return true;
   }

   @Override
   public void onExtractedCursorMovement(int dx, int dy)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("dx:%d dy:%d", Integer.valueOf(dx), Integer.valueOf(dy));
      super.onExtractedCursorMovement(dx, dy);
   }

   @Override
   public void onExtractedSelectionChanged(int start, int end)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("start:%d end:%d", Integer.valueOf(start), Integer.valueOf(end));
      super.onExtractedSelectionChanged(start, end);
   }

   @Override
   public void onExtractedTextClicked()
   {
      Logger.logEntry();
      super.onExtractedTextClicked();
   }

   @Override
   public void onExtractingInputChanged(EditorInfo ei)
   {
      Logger.logEntry();
      super.onExtractingInputChanged(ei);
   }

   @Override
   public void onFinishCandidatesView(boolean finishingInput)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("finishingInput:%b", Boolean.valueOf(finishingInput));
      super.onFinishCandidatesView(finishingInput);
   }

   /**
    * Turns off cursor updates if onStartInput turned them on, and saves recent-key data without
    * clearing it.
    */
   @Override
   public void onFinishInput()
   {
      Logger.logEntry();
      if(hasComposingText)
      {
         textInputHandler.requestCursorUpdates(false, false);
         hasComposingText = false;
      }
      RecentKeyDataManager.saveAll();
      super.onFinishInput();
   }

   @Override
   public void onInitializeInterface()
   {
      Logger.logEntry();
      super.onInitializeInterface();
   }

   @Override
   public boolean onKeyLongPress(int keyCode, KeyEvent event)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("code:%d action:%d meta=0x%08x flags=0x%08x scancode=%d char=%d repeat=%d", Integer.valueOf(keyCode), Integer.valueOf(event.getAction()), Integer.valueOf(event.getMetaState()), Integer.valueOf(event.getFlags()), Integer.valueOf(event.getScanCode()), Integer.valueOf(event.getUnicodeChar()), Integer.valueOf(event.getRepeatCount()));
      return super.onKeyLongPress(keyCode, event);
   }

   @Override
   public boolean onKeyMultiple(int keyCode, int count, KeyEvent event)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("code:%d action:%d meta=0x%08x flags=0x%08x scancode=%d char=%d repeat=%d", Integer.valueOf(keyCode), Integer.valueOf(event.getAction()), Integer.valueOf(event.getMetaState()), Integer.valueOf(event.getFlags()), Integer.valueOf(event.getScanCode()), Integer.valueOf(event.getUnicodeChar()), Integer.valueOf(event.getRepeatCount()));
      return super.onKeyMultiple(keyCode, count, event);
   }

   /**
    * Mirrors onKeyDown without starting a queue; unlike onKeyDown, unhandled keys return the
    * platform's own result with no text fallback.
    */
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      boolean result = true;
      if(DebugFlags.debugEnabled)
         Logger.debug("code:%d action:%d meta=0x%08x flags=0x%08x scancode=%d char=%d repeat=%d", Integer.valueOf(keyCode), Integer.valueOf(event.getAction()), Integer.valueOf(event.getMetaState()), Integer.valueOf(event.getFlags()), Integer.valueOf(event.getScanCode()), Integer.valueOf(event.getUnicodeChar()), Integer.valueOf(event.getRepeatCount()));
      if(isKeyEventsQueued)
      {
         pendingKeyEvents.add(event);
      } else
      {
         InputBundle bundle = getCurrentInputBundle();
         IKeyboard keyboard = bundle != null ? bundle.getKeyboard() : null;
         if(keyboard != null && KeyEvent.isModifierKey(event.getKeyCode()))
            applyModifierState(keyboard, event);
         if(KeyEvent.isModifierKey(keyCode))
         {
            // XOR gives the meta bits that changed with this release; for example, a last state of
            // META_SHIFT_ON|META_SHIFT_LEFT_ON followed by 0 clears those two bits in the editor.
            int changingFlags = event.getMetaState() ^ lastMetaState;
             textInputHandler.clearMetaKeys(changingFlags);
         }
         lastMetaState = event.getMetaState();
         if(!inputBundleManager.isActive() || bundle == null || !keyMappingTable.matchKeyEvent(event) && !bundle.handleHardKeyEvent(keyCode, event))
            result = super.onKeyUp(keyCode, event);
      }
      return result;
   }

   /**
    * Each of the four state bits is set or cleared from the event on every call.
    */
   private void applyModifierState(IKeyboard keyboard, KeyEvent event)
   {
      // Each bit is set or cleared from the event on every call.
      keyboard.changeState(KeyboardStates.STATE_SHIFT, event.isShiftPressed());
      keyboard.changeState(KeyboardStates.STATE_ALT, event.isAltPressed());
      keyboard.changeState(KeyboardStates.STATE_CTRL, event.isCtrlPressed());
      keyboard.changeState(KeyboardStates.STATE_META, event.isMetaPressed());
   }

   @Override
   public void onStartCandidatesView(EditorInfo editorInfo, boolean restarting)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("restarting:%b", Boolean.valueOf(restarting));
      super.onStartCandidatesView(editorInfo, restarting);
   }

   @Override
   public boolean onTrackballEvent(MotionEvent event)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug(event.toString());
      return super.onTrackballEvent(event);
   }

   @Override
   public void onUnbindInput()
   {
      Logger.logEntry();
      super.onUnbindInput();
   }

   /**
    * Places the floating candidates at the cursor: the bounds of the first composing character are
    * used, or else the insertion marker as a zero-width rect when its x is not NaN.
    */
   @Override
   public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo)
   {
      if(floatingCandidatesController != null)
      {
         RectF cursorBounds = cursorAnchorInfo.getCharacterBounds(cursorAnchorInfo.getComposingTextStart());
         if(cursorBounds == null && !Float.isNaN(cursorAnchorInfo.getInsertionMarkerHorizontal()))
            cursorBounds = new RectF(cursorAnchorInfo.getInsertionMarkerHorizontal(), cursorAnchorInfo.getInsertionMarkerTop(), cursorAnchorInfo.getInsertionMarkerHorizontal(), cursorAnchorInfo.getInsertionMarkerBottom());
         if(cursorBounds != null)
         {
            // Character bounds are local to the editor, so the matrix maps them to screen
            // coordinates before rounding to whole pixels.
            cursorAnchorInfo.getMatrix().mapRect(cursorBounds);
            Rect cursorBoundsInt = new Rect();
            cursorBounds.round(cursorBoundsInt);
            floatingCandidatesController.setBounds(cursorBoundsInt);
            // The same rect is kept so updateCursorAnchor can place the language popup there.
            cursorRect = cursorBoundsInt;
         }
      }
      super.onUpdateCursorAnchorInfo(cursorAnchorInfo);
   }

   @Override
   @Deprecated
   public void onUpdateCursor(Rect newCursor)
   {
      // Only used on one Build.BRAND value, and it sets the bounds only when none are set yet.
      if(floatingCandidatesController != null && "Jide".equals(android.os.Build.BRAND))
      {
         floatingCandidatesController.setBoundsIfUnset(newCursor);
         cursorRect = newCursor;
      }
      super.onUpdateCursor(newCursor);
   }

   @Override
   public void onUpdateExtractedText(int token, ExtractedText text)
   {
      if(DebugFlags.debugEnabled)
         Logger.debug("token:%d flags:%d partialStartOffset:%d partialEndOffset:%d selectionStart:%d selectionEnd:%d startOffset:%d text:%s", Integer.valueOf(token), Integer.valueOf(text.flags), Integer.valueOf(text.partialStartOffset), Integer.valueOf(text.partialEndOffset), Integer.valueOf(text.selectionStart), Integer.valueOf(text.selectionEnd), Integer.valueOf(text.startOffset), text.text.toString());
      super.onUpdateExtractedText(token, text);
   }

   @Override
   public void onUpdateExtractingViews(EditorInfo ei)
   {
      Logger.logEntry();
      super.onUpdateExtractingViews(ei);
   }

   @Override
   public void onUpdateExtractingVisibility(EditorInfo ei)
   {
      Logger.logEntry();
      super.onUpdateExtractingVisibility(ei);
   }

   @Override
   public void onWindowHidden()
   {
      Logger.logEntry();
      super.onWindowHidden();
   }

   @Override
   public void onWindowShown()
   {
      Logger.logEntry();
      super.onWindowShown();
   }

   @Override
   public void showInputMethodPicker()
   {
      // "input_method" is the platform service name for InputMethodManager; a null manager is
      // skipped.
      InputMethodManager imManager = (InputMethodManager)getSystemService("input_method");
      if(imManager != null)
         imManager.showInputMethodPicker();
   }


   @Override
   public void setKeyboardViewShown(CandidateContainer type, boolean shown)
   {
      KeyboardViewHolder pnl1 = keyboardViewHolders[type.ordinal()];
      // Hiding always applies. Showing requires the holder to already contain a keyboard view.
      if(pnl1 != null && (!shown || pnl1.hasKeyboardView()))
         pnl1.setVisibility(shown ? View.VISIBLE : View.GONE);
      // The floating-candidates container also shows or dismisses its popup, whether or not a
      // holder exists.
      if(type == CandidateContainer.FLOATING_CANDIDATES && floatingCandidatesController != null)
         if(shown)
            floatingCandidatesController.show();
         else
            floatingCandidatesController.dismiss();
   }

   /**
    * Theme changes are ignored; getTheme keeps one cached theme.
    */
   @Override
   public void setTheme(int resid)
   {
   }

   @Override
   public Resources.Theme getTheme()
   {
      // The theme is created once from this service's resources and copied from the platform theme
      // if one exists.
      if(cachedTheme == null)
      {
         cachedTheme = getResources().newTheme();
         Resources.Theme theme = super.getTheme();
         if(theme != null)
            cachedTheme.setTo(theme);
      }
      return cachedTheme;
   }
   private Resources.Theme cachedTheme;

   @Override
   public Object getSystemService(String name)
   {
      Object result;
      // Inflaters are cloned into this service's context so inflated views use its theme and
      // resources; all other services come from the base context.
      if("layout_inflater".equals(name))
      {
         if(layoutInflater == null)
            layoutInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
         result = layoutInflater;
      } else
      {
         result = getBaseContext().getSystemService(name);
      }
      return result;
   }

   @Override
   public boolean isFullscreenMode()
   {
      return super.isFullscreenMode();
   }

   /**
    * Needs an input view for its window token; the dialog lists the names from addSettingsItems
    * and runs the callback at the clicked index.
    */
   @Override
   public void showSettingsDialog()
   {
      if(inputView != null)
      {
         android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);
         b.setCancelable(true);
         b.setIcon(getApplicationInfo().icon);
         List names = new ArrayList();
         List callbacks = new ArrayList();
         addSettingsItems(names, callbacks);
         // The two lists must be parallel and non-empty; otherwise only an error is logged and no
         // dialog is shown.
         if(names.size() != callbacks.size() || names.size() == 0)
         {
            Logger.error("Illegal setting dialog: name-size: %d, callback-size: %d", Integer.valueOf(names.size()), Integer.valueOf(callbacks.size()));
         } else
         {
            b.setItems((CharSequence[])names.toArray(new CharSequence[names.size()]), new RunnableListClickListener(callbacks));
            b.setTitle(getString(getApplicationInfo().labelRes));
            settingsDialog = b.create();
            settingsDialog.setOnDismissListener(new DialogDismissListener(this));
            Window window = settingsDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            // A service has no activity window, so the dialog borrows the input view's token.
            lp.token = inputView.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            // The dialog does not become a text target of this IME.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            settingsDialog.show();
         }
      }
   }

   /**
    * The input method picker entry is always first; the settings entry is added only after device
    * setup. Overrides must keep the two lists the same length.
    */
   protected void addSettingsItems(List names, List callbacks)
   {
      int id = PreferenceKeys.settingsLabelRes;
      names.add(getString(id));
      callbacks.add(new InputMethodPickerRunnable(this));
      if(isSetupComplete())
      {
         names.add(getSettingsActivityLabel());
         callbacks.add(new LaunchPreferencesTask(this));
      }
   }

   /**
    * Uses the settings activity's own label when it resolves, and the default label when there is
    * no activity, no info or a lookup failure.
    */
   protected CharSequence getSettingsActivityLabel()
   {
      CharSequence label;
      String defaultLabel = getString(PreferenceKeys.defaultSettingsLabelRes);
      String activityName = getSettingsActivityName();
      if(activityName == null)
      {
         label = defaultLabel;
      } else
      {
         PackageManager pm = getPackageManager();
         try
         {
            ComponentName cn = new ComponentName(this, activityName);
            ActivityInfo ai = pm.getActivityInfo(cn, 0);
            label = ai == null ? defaultLabel : ai.loadLabel(pm);
         }
         catch(android.content.pm.PackageManager.NameNotFoundException e)
         {
            Logger.debug((new StringBuilder("Error loading settings activity: ")).append(activityName).toString(), e);
            label = defaultLabel;
         }
      }
      return label;
   }

   @Override
   public IPopupViewManager getPopupViewManager()
   {
      return popupViewManager;
   }

   /**
    * The composite for a container is created on first use and attached to that container's
    * current holder; later input views get it in onCreateInputView.
    */
   @Override
   public void addKeyboardViewSwitchAnimator(CandidateContainer type, IKeyboardViewSwitchAnimator animator)
   {
      if(keyboardSwitchAnimators[type.ordinal()] == null)
      {
         keyboardSwitchAnimators[type.ordinal()] = new CompositeViewSwitchAnimator();
         keyboardViewHolders[type.ordinal()].setAnimator(keyboardSwitchAnimators[type.ordinal()]);
      }
      keyboardSwitchAnimators[type.ordinal()].addAnimator(animator);
   }

   @Override
   public void removeKeyboardViewSwitchAnimator(CandidateContainer type, IKeyboardViewSwitchAnimator animator)
   {
      // Removes the animator from the composite that addKeyboardViewSwitchAnimator created for
      // this container.
      keyboardSwitchAnimators[type.ordinal()].removeAnimator(animator);
   }

   @Override
   public InputMethodSubtype getCurrentInputMethodSubtype()
   {
      return imeInfoTracker.getCurrentSubtype();
   }

   /**
    * A new subtype releases keyboard resources, tells the manager the subtype and re-applies the
    * current configuration.
    */
   @Override
   protected void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype)
   {
      releaseKeyboardResources();
      inputBundleManager.setCurrentSubtype(subtype);
      applyConfiguration(getResources().getConfiguration());
   }

   @Override
   public void launchSystemVoiceIme()
   {
      // Any exception is treated like a false result: both fall through to the error dialog.
      try
      {
         if(VoiceInputSwitcher.switchToVoiceIme(this))
            return;
      }
      catch (Exception ignored)
      {
      }
      // The dialog cannot be cancelled and has only an OK button with no listener.
      android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);
      b.setCancelable(false);
      b.setPositiveButton(android.R.string.ok, (android.content.DialogInterface.OnClickListener) null);
      b.setMessage(PreferenceKeys.voiceImeErrorMessage);
      Dialog dialog = b.create();
      // The dialog is attached to the input view's window only when a token exists; otherwise it
      // is shown with its default window settings.
      IBinder token = inputView.getWindowToken();
      if(token != null)
      {
         Window window = dialog.getWindow();
         WindowManager.LayoutParams lp = window.getAttributes();
         lp.token = token;
         lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
         window.setAttributes(lp);
      }
      dialog.show();
   }

   @Override
   public IKeyEventInterpreter getKeyEventInterpreter()
   {
      // A new interpreter is created on every call.
      return new CharacterMapInterpreter();
   }

   @Override
   public void clearTextBox()
   {
       textInputHandler.clearText();
   }


   /**
    * Before API 21 setup is taken as complete; later, the secure setting must be non-zero, and a
    * missing setting reads as 0, meaning incomplete.
    */
   protected boolean isSetupComplete()
   {
      boolean isSet = true;
      if(Build.VERSION.SDK_INT >= 21)
         isSet = Settings.Secure.getInt(getContentResolver(), "user_setup_complete", 0) != 0;
      return isSet;
   }

   @Override
   public boolean setComposingRegion(int start, int end)
   {
      return textInputHandler.setComposingRegion(start, end);
   }

   @Override
   public void beginBatchEdit()
   {
      textInputHandler.beginBatch();
   }

   @Override
   public void endBatchEdit()
   {
      textInputHandler.endBatch();
   }

   @Override
   public SoftKeyboardView loadSoftKeyboardView(IKeyboardViewOwner keyboardOwner, int layoutType, ViewGroup parent)
   {
      // Views come from the shared view cache, which releaseBundleResources empties.
      return KeyboardViewCache.getInstance(this).obtainView(keyboardOwner, layoutType, parent);
   }

   /**
    * Empty hook; subclasses may react to bundle activation.
    */
   @Override
   public void onInputBundleActivated(InputBundle inputbundle)
   {
   }

   @Override
   public void showTutorial(ImeKeyConfig imekeyconfig)
   {
   }

   /**
    * Tutorial hooks do nothing in this class, so this is always false.
    */
   @Override
   public boolean isInTutorial()
   {
      return false;
   }

   @Override
   public void offsetSelection(int start, int end)
   {
      textInputHandler.moveSelection(start, end);
   }

   /**
    * Static accessors give helper classes access to private fields; each setter returns the value
    * it stored.
    */
   public static AlertDialog setSettingsDialog(GoogleInputMethodService service, AlertDialog alertdialog)
   {
      service.settingsDialog = alertdialog;
      return alertdialog;
   }

   public static InputBundleManager getInputBundleManager(GoogleInputMethodService service)
   {
      return service.inputBundleManager;
   }

   public static InputView getInputView(GoogleInputMethodService service)
   {
      return service.inputView;
   }

   public static Runnable setPendingRunnable(GoogleInputMethodService service, Runnable runnable)
   {
      service.pendingRunnable = runnable;
      return runnable;
   }

}
