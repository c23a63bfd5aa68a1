/*
 * Feeds a soft keyboard's output to an EditText through an InputConnection obtained from that
 * EditText, and places keyboard views into header and body holders. It does this by implementing
 * the bundle manager's delegate. The constructor wires up the popup manager, the input connection
 * and the bundle manager in that order, and destroy releases them. Many delegate callbacks are
 * empty or return fixed values. Only text commits, view placement, bundle switching, key data and
 * activation notices have any effect here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyEventInterpreter;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewOwner;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewSwitchAnimator;
import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundleDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundleManager;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.KeyboardViewHolder;
import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialKeyboardViewHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.util.Map;

public final class KeyboardController implements InputBundleDelegate {

    private EditText editText;
    /**
     * Filled in by onCreateInputConnection in the constructor and later handed out by
     * getEditorInfo.
     */
    private EditorInfo editorInfo = new EditorInfo();
    private long languageState;
    private InputConnection inputConnection;
    private InputBundleManager bundleManager;
    private InputMethodSubtype subtype;
    private Context context;
    private KeyboardViewHolder headerView;
    private KeyboardViewHolder bodyView;
    private CompositePopupViewManager popupManager;
    private TutorialKeyboardViewHolder tutorialHolder;

    public KeyboardController(Context context, EditText editText, KeyboardViewHolder headerView,
                              KeyboardViewHolder bodyView, PopupViewHolder popupManager,
                              TutorialKeyboardViewHolder tutorialHolder, InputMethodSubtype subtype,
                              long languageState, int bundleResId) {
        this.context = context;
        this.editText = editText;
        this.headerView = headerView;
        this.bodyView = bodyView;
        this.popupManager = popupManager;
        this.tutorialHolder = tutorialHolder;
        this.popupManager.setAnchorView(bodyView);
        // onCreateInputConnection fills editorInfo with the EditText's editor attributes. It
        // returns the connection that every text call here writes through.
        this.inputConnection = this.editText.onCreateInputConnection(this.editorInfo);
        this.subtype = subtype;
        this.languageState = languageState;

        // The manager is activated before loadBundles, and the soft layout is selected last. The
        // subtype-based delegate supplies its default language, and this controller is handed to
        // the loader.
        this.bundleManager = new InputBundleManager(this.context, new SubtypeBundleDelegate(subtype), new InputBundleLoader(this.context, this));
        this.bundleManager.activate();
        this.bundleManager.loadBundles(bundleResId);
        this.bundleManager.setKeyboardMode(KeyboardLayoutType.SOFT);
    }

    /**
     * Releases the bundle manager and drops references. Any later call that touches
     * inputConnection, the holders or tutorialHolder would meet null, so nothing should call in
     * after destroy.
     */
    public void destroy() {
        bundleManager.release();
        inputConnection = null;
        bodyView = null;
        headerView = null;
        context = null;
        tutorialHolder = null;
        editText = null;
    }

    @Override
    public void setKeyboardView(CandidateContainer container, View keyboardView) {
        // With no current bundle, the view is passed a null subtype id and layout 0.
        InputBundle currentBundle = bundleManager.getCurrentBundle();
        String subtypeId = currentBundle != null ? currentBundle.getSubtypeId() : null;
        int language = currentBundle != null ? currentBundle.getKeyboardDef().layoutId : 0;
        // Only HEADER and BODY map to a holder, so other containers are ignored. Passing a null
        // view also hides the container.
        KeyboardViewHolder viewHolder = (KeyboardViewHolder) getKeyboardViewParent(container);
        if (viewHolder != null) {
            viewHolder.setKeyboardView(keyboardView, subtypeId, language);
            if (keyboardView == null) {
                setKeyboardViewShown(container, false);
            }
        }
    }

    /**
     * Switches by id, then deactivates and reactivates the resulting current bundle, so it
     * restarts even when it was already current. A current bundle must exist after the switch.
     */
    public void reloadInputBundle(String subtypeId) {
        switchToInputBundle(subtypeId);
        InputBundle currentBundle = bundleManager.getCurrentBundle();
        currentBundle.deactivate();
        currentBundle.activate();
    }

    @Override
    public void setComposingText(CharSequence text, int newCursorPosition) {
        inputConnection.setComposingText(text, newCursorPosition);
    }

    @Override
    public void finishComposingText() {

    }

    @Override
    public void commitText(CharSequence text, boolean finishComposingText, int newCursorPosition) {
        // The finishComposingText flag is ignored. After committing, the current bundle is told
        // the selection is 0,0,0 with the IME as target, so a current bundle is required.
        inputConnection.commitText(text, newCursorPosition);
        bundleManager.getCurrentBundle().handleSelectionChanged(KeyTarget.IME, 0, 0, 0);
    }

    /**
     * Batch edits are not grouped: this method and endBatchEdit do nothing, so each edit applies
     * on its own.
     */
    @Override
    public void beginBatchEdit() {

    }

    @Override
    public void endBatchEdit() {

    }

    @Override
    public void clearTextBox() {

    }

    /**
     * Region and replacement edits are not supported here. They report false and leave the text
     * untouched.
     */
    @Override
    public boolean setComposingRegion(int start, int end) {
        return false;
    }

    @Override
    public void offsetSelection(int startOffset, int endOffset) {

    }

    @Override
    public boolean replaceText(int start, int end, CharSequence text, boolean adjustSelection) {
        return false;
    }

    @Override
    public boolean updateText(int start, int end, CharSequence replacedText, boolean adjustSelection, CharSequence replacedWith, boolean setComposingTextIfSucceeded, CharSequence contentAfterEdit) {
        return false;
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return inputConnection.getTextBeforeCursor(n, flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return inputConnection.getTextAfterCursor(n, flags);
    }

    @Override
    public SurroundingText getSurroundingText(int beforeLength, int afterLength, int flags) {
        // Always null, so callers must cope with having no surrounding text.
        return null;
    }

    @Override
    public ViewGroup getKeyboardViewParent(CandidateContainer container) {
        ViewGroup viewGroup = null;
        switch (container) {
            case HEADER:
                viewGroup = this.headerView;
                break;
            case BODY:
                viewGroup = this.bodyView;
                break;
            // Any other container leaves null, which setKeyboardView and setKeyboardViewShown
            // treat as having no holder.
            default:
                break;
        }

        return viewGroup;
    }

    @Override
    public void setKeyboardViewShown(CandidateContainer container, boolean isShown) {
        KeyboardViewHolder keyboardViewParent = (KeyboardViewHolder) getKeyboardViewParent(container);
        if (keyboardViewParent != null) {
            // A hidden container is GONE, so it takes no layout space.
            keyboardViewParent.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void addKeyboardViewSwitchAnimator(CandidateContainer container, IKeyboardViewSwitchAnimator animator) {

    }

    @Override
    public void removeKeyboardViewSwitchAnimator(CandidateContainer container, IKeyboardViewSwitchAnimator animator) {

    }

    @Override
    public int getCursorCapsMode() {
        // Reports no caps mode, so the keyboard gets 0 whatever the cursor position.
        return 0;
    }

    @Override
    public IPopupViewManager getPopupViewManager() {
        return this.popupManager;
    }

    @Override
    public void showStatusIcon(int flags) {

    }

    @Override
    public void hideStatusIcon() {

    }

    @Override
    public IUserMetrics getUserMetrics() {
        return null;
    }

    @Override
    public InputMethodSubtype getCurrentInputMethodSubtype() {
        return this.subtype;
    }

    @Override
    public long getSubtypeLanguageState() {
        return this.languageState;
    }

    @Override
    public SoftKeyboardView loadSoftKeyboardView(IKeyboardViewOwner keyboardView, int productId, ViewGroup parent) {
        // Inflates the given layout resource without attaching it, so the parent only supplies
        // layout params. The layout root must be a SoftKeyboardView, or the cast fails.
        return (SoftKeyboardView) LayoutInflater.from(this.context).inflate(productId, parent, false);
    }

    @Override
    public void sendKeyData(KeyData keyData) {
        // Only non-empty CharSequence payloads are committed, with the cursor placed after the
        // text. Other payload types and empty text are dropped. For example, data "a" commits "a",
        // while data "" commits nothing.
        Object keyDef = keyData.data;
        if (keyDef instanceof CharSequence) {
            CharSequence key = (CharSequence) keyDef;
            if (key.length() > 0) {
                inputConnection.commitText(key, 1);
            }
        }

    }

    @Override
    public void sendImeAction(String language) {

    }

    @Override
    public boolean isInTutorial() {
        // Fixed at true, so callers always see this controller as being in tutorial mode.
        return true;
    }

    @Override
    public void launchSystemVoiceIme() {

    }

    @Override
    public void launchPreferenceActivity() {

    }

    @Override
    public IKeyEventInterpreter getKeyEventInterpreter() {
        return null;
    }

    @Override
    public EditorInfo getEditorInfo() {
        return this.editorInfo;
    }

    @Override
    public Map getEnabledInputBundlesByLanguage() {
        // Bundle queries and switches from here on pass straight through to the bundle manager.
        return this.bundleManager.getBundlesByLanguage();
    }

    @Override
    public InputBundle getLastActiveInputBundle() {
        return this.bundleManager.getSavedBundle();
    }

    @Override
    public InputBundle getPreviousInputBundle() {
        return this.bundleManager.getPreviousBundle();
    }

    @Override
    public InputBundle getPreviousInputBundleForLanguage(String language) {
        return this.bundleManager.getBundleForLanguage(language);
    }

    @Override
    public void switchToPreviousInputBundle() {
        this.bundleManager.switchToPreviousBundle();
    }

    @Override
    public void switchToDashboard() {
        // The dashboard is reached through the ordinary bundle switch, using the id "dashboard".
        switchToInputBundle("dashboard");
    }

    @Override
    public void switchToInputBundle(String inputId) {
        this.bundleManager.switchToBundleId(inputId);
    }

    @Override
    public final void switchToNextInputBundle(InputBundle bundle) {
        this.bundleManager.switchToNextBundleFrom(bundle, true);
    }

    @Override
    public void switchToLanguage(String inputId) {
        this.bundleManager.switchToLanguage(inputId);
    }

    @Override
    public void switchToNextLanguage() {
        this.bundleManager.switchToNextLanguage();
    }

    @Override
    public void showInputMethodPicker() {

    }

    @Override
    public void showSelectSecondaryLanguageDialog() {

    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public boolean isFullscreenMode() {
        return false;
    }

    @Override
    public void showSettingsDialog() {

    }

    @Override
    public void showTutorial(ImeKeyConfig config) {

    }

    @Override
    public void onInputBundleActivated(InputBundle bundle) {
        // Each activation reported here asks the tutorial holder to schedule its finish. It must
        // not arrive after destroy, which clears tutorialHolder.
        this.tutorialHolder.scheduleFinish();
    }
}
