package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.ime.IImeContextAwareProcessor;
import com.google.android.apps.inputmethod.libs.framework.ime.IImeDecodeProcessor;
import com.google.android.apps.inputmethod.libs.framework.ime.IImeProcessor;
import com.google.android.apps.inputmethod.libs.framework.ime.IImeProcessorDelegate;
import com.google.android.apps.inputmethod.libs.framework.ime.IImeUserMetricsAwareProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the processors of a ProcessorBasedIme.
 *
 * <p>The IME definition's message orders ({@link ImeKeyConfig#icons}) give, for each
 * {@link InputEventType}, the ids of the processors that see events of that type, in order. Each
 * id is also an IME property key ({@link ImeKeyConfig#resources}) whose value is the processor's
 * class name, the way the IME definition names the wrapped IME of AsyncHmmImeWrapper. A processor
 * listed under several types is created once.
 *
 * <p>An event from the IME goes to the processors listed for its type until one of them handles
 * it. An event sent by a processor goes to the other processors listed for its type; when none of
 * them handles it, the chain applies it to the IME delegate.
 */
public final class ProcessorChain implements IImeProcessorDelegate {

  private IImeDelegate imeDelegate;

  /** Every processor created, in the order of creation. */
  private final List<IImeProcessor> processors = new ArrayList<IImeProcessor>();

  /** InputEventType ordinal to the processors that see that type, in order. */
  private final SparseArray<IImeProcessor[]> orders = new SparseArray<IImeProcessor[]>();

  private static final IImeProcessor[] NO_PROCESSORS = new IImeProcessor[0];

  /**
   * Creates and initializes the processors named in the IME definition. The context and metrics
   * delegates are set before a processor is initialized.
   */
  public void initialize(Context context, IImeDelegate imeDelegate, ImeKeyConfig imeKeyConfig) {
    this.imeDelegate = imeDelegate;
    SparseArray<IImeProcessor> processorsById = new SparseArray<IImeProcessor>();
    SparseArray idOrders = imeKeyConfig.icons.orders;
    for (int i = 0; i < idOrders.size(); i++) {
      int[] ids = (int[]) idOrders.valueAt(i);
      List<IImeProcessor> ordered = new ArrayList<IImeProcessor>(ids.length);
      for (int id : ids) {
        IImeProcessor processor = processorsById.get(id);
        if (processor == null) {
          processor = createProcessor(context, imeKeyConfig, id);
          if (processor == null) {
            continue;
          }
          processorsById.put(id, processor);
        }
        ordered.add(processor);
      }
      orders.put(idOrders.keyAt(i), ordered.toArray(new IImeProcessor[ordered.size()]));
    }
  }

  /**
   * Creates the processor whose class the IME property {@code id} names, or returns null after
   * logging why.
   */
  private IImeProcessor createProcessor(Context context, ImeKeyConfig imeKeyConfig, int id) {
    CharSequence className = imeKeyConfig.resources.getString(id, null);
    if (className == null) {
      Logger.error("No processor class for processor id 0x%x", id);
      return null;
    }
    Object instance = XmlDumper.createInstance(context, className.toString(), new Object[0]);
    if (!(instance instanceof IImeProcessor)) {
      Logger.error("%s is not an IME processor", className);
      return null;
    }
    IImeProcessor processor = (IImeProcessor) instance;
    if (processor instanceof IImeContextAwareProcessor) {
      ((IImeContextAwareProcessor) processor).setImeContextDelegate(imeDelegate);
    }
    if (processor instanceof IImeUserMetricsAwareProcessor) {
      ((IImeUserMetricsAwareProcessor) processor).setImeUserMetricsDelegate(imeDelegate);
    }
    processor.initialize(context, this, imeKeyConfig);
    processors.add(processor);
    return processor;
  }

  /** Closes the processors; the chain has none afterwards. */
  public void close() {
    dispatchFromIme(InputEvent.obtainImeClose(this));
    processors.clear();
    orders.clear();
  }

  public void onActivate(EditorInfo editorInfo) {
    dispatchFromIme(InputEvent.obtainImeActivate(editorInfo, this));
  }

  public void onDeactivate() {
    dispatchFromIme(InputEvent.obtainImeDeactivate(this));
  }

  public void finishComposing() {
    dispatchFromIme(InputEvent.obtainFinishComposing(this));
  }

  public void abortComposing() {
    dispatchFromIme(InputEvent.obtainAbortComposing(this));
  }

  /** Returns whether a processor handled the event. */
  public boolean handle(KeyEventBuilder event) {
    return dispatchFromIme(InputEvent.obtainHandleEvent(event, this));
  }

  public void selectTextCandidate(CompletionCandidate candidate, boolean isReading) {
    dispatchFromIme(InputEvent.obtainSelectTextCandidate(candidate, isReading, this));
  }

  public void selectReadingTextCandidate(CompletionCandidate candidate, boolean isReading) {
    dispatchFromIme(InputEvent.obtainSelectReadingTextCandidate(candidate, isReading, this));
  }

  public void requestCandidates(int numberOfCandidates) {
    dispatchFromIme(InputEvent.obtainRequestCandidates(numberOfCandidates, this));
  }

  public void onKeyboardActivated(KeyboardType keyboard, boolean activated) {
    dispatchFromIme(InputEvent.obtainKeyboardActivated(keyboard, activated, this));
  }

  public void onSelectionChanged(KeyTarget selection, int selectionStart, int selectionEnd,
      int displayedComposingTextLength) {
    dispatchFromIme(InputEvent.obtainSelectionChanged(selection, selectionStart, selectionEnd,
        displayedComposingTextLength, this));
  }

  public void onKeyboardStateChanged(long oldStates, long newStates) {
    dispatchFromIme(InputEvent.obtainKeyboardStateChanged(oldStates, newStates, this));
  }

  public void deleteCandidate(CompletionCandidate candidate) {
    dispatchFromIme(InputEvent.obtainDeleteCandidate(candidate, this));
  }

  public void onDisplayCompletions(CompletionInfo[] completions) {
    dispatchFromIme(InputEvent.obtainDisplayCompletions(completions, this));
  }

  public void onCursorCapsModeChanged() {
    dispatchFromIme(InputEvent.obtainCursorCapsModeChanged(this));
  }

  /** Returns whether a decode processor holds composing text. */
  public boolean isComposing() {
    for (IImeProcessor processor : processors) {
      if (processor instanceof IImeDecodeProcessor
          && ((IImeDecodeProcessor) processor).isComposing()) {
        return true;
      }
    }
    return false;
  }

  /** Returns whether a processor that sees key events wants this one. */
  public boolean shouldHandle(KeyEventBuilder event) {
    for (IImeProcessor processor : processorsFor(InputEventType.HANDLE_EVENT)) {
      if (processor.shouldHandle(event)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Takes an event sent by a processor: the other processors listed for its type see it first,
   * and if none of them handles it, it is applied to the IME delegate. Returns false only for an
   * event that neither a processor nor the delegate took.
   */
  @Override
  public boolean processMessage(InputEvent event) {
    boolean handled = dispatch(event, event.token) || apply(event);
    event.recycle();
    return handled;
  }

  private boolean dispatchFromIme(InputEvent event) {
    boolean handled = dispatch(event, this);
    event.recycle();
    return handled;
  }

  /** Offers the event to the processors of its type, except the sender, until one handles it. */
  private boolean dispatch(InputEvent event, Object sender) {
    for (IImeProcessor processor : processorsFor(event.type)) {
      if (processor != sender && processor.doProcess(event)) {
        return true;
      }
    }
    return false;
  }

  private IImeProcessor[] processorsFor(InputEventType type) {
    IImeProcessor[] ordered = orders.get(type.ordinal());
    return ordered != null ? ordered : NO_PROCESSORS;
  }

  /** Applies an event no processor handled to the IME delegate. */
  private boolean apply(InputEvent event) {
    switch (event.type) {
      case SET_COMPOSING:
        imeDelegate.setComposingText(event.text, event.newCursorPosition);
        return true;
      case UPDATE_TEXT_CANDIDATES:
        imeDelegate.textCandidatesUpdated(event.append);
        return true;
      case APPEND_TEXT_CANDIDATES:
        imeDelegate.appendTextCandidates(event.candidates, event.appendCandidate, event.append);
        return true;
      case SET_READING_TEXT_CANDIDATES:
        imeDelegate.setReadingTextCandidates(event.candidates);
        return true;
      case SEND_KEY_DATA:
        imeDelegate.sendKeyData(event.keyData);
        return true;
      case COMMIT_TEXT:
        imeDelegate.commitText(event.text, event.moveCursor, event.newCursorPosition);
        return true;
      case REPLACE_TEXT:
        imeDelegate.replaceText(event.replaceStart, event.replaceEnd, event.text,
            event.moveCursor);
        return true;
      case CHANGE_KEYBOARD_STATE:
        imeDelegate.changeKeyboardState(event.keyboardState, event.keyboardStateFlag);
        return true;
      case FINISH_COMPOSING_TEXT:
        imeDelegate.finishComposingText();
        return true;
      case COMMIT_COMPLETION_TEXT:
        // An application completion replaces the text of the field, as AppCompletionsHelper does.
        imeDelegate.replaceText(Integer.MAX_VALUE, Integer.MAX_VALUE, event.text, false);
        return true;
      default:
        return false;
    }
  }
}
