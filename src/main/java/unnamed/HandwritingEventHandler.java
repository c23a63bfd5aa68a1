/*
 * Turns handwriting stroke key events into HMM engine input. handle() receives strokes from a
 * single KeyData, feeds them to a native recognizer session and passes the recognizer's result to
 * the HMM engine as a new or updated bulk input. It then sends the resulting segmentation back as
 * a key event. Other codes start or stop the session. onActivate builds the recognizer, and
 * setHmmEngine must supply an engine before any event is consumed. When stroke recording is on,
 * strokes are buffered and dispatched once composing finishes. Subclasses supply the config
 * resource, recognizer type, language tag and binary path.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.ime.ISpecialEventHandler;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.base.StrokeList;
import com.google.android.libraries.handwriting.classifiers.WordRecognizerJNI;

import java.util.Arrays;

/**
 * Handles handwriting events by running stroke recognition and feeding the
 * resulting lattice into the HMM engine.
 */
public abstract class HandwritingEventHandler implements ISpecialEventHandler {
  private final Context context;
  private final PreferenceStore preferences;
  private final ISpecialEventHandler.Delegate delegate;
  private final IUserMetrics userMetrics;

  static {
    // Both native libraries load once, at class initialization, before any instance can call
    // native code.
    NativeLibLoader.loadLibrary("hmm");
    NativeLibLoader.loadLibrary("handwriting");
  }

  // Strokes buffered for feedback once composing finishes.
  private final StrokeList pendingStrokes = new StrokeList();
  private final HandwritingFeedbackDispatcher latticeRecorder = new HandwritingFeedbackDispatcher();
  private RecognizerChain recognizer;
  /**
   * True if the recognizer is actively processing strokes. False otherwise.
   */
  private boolean recognizing = false;
  /**
   * True if strokes are recorded for feedback.
   */
  private boolean recordStrokes = false;

  private IHmmEngineWrapper hmmEngine;

  /**
   * Holds the id returned by recordMetric for the current session. It is reset to 0 in
   * stopRecognition.
   */
  private long nativeRecognitionId = 0;

  public HandwritingEventHandler(Context context,
      ISpecialEventHandler.Delegate delegate, IUserMetrics userMetrics) {
    this.context = context;
    this.preferences = PreferenceStore.getInstance(context);
    this.delegate = delegate;
    this.userMetrics = userMetrics;
    // Lattice recording is enabled only when AppBuildInfo.isConfidentialBuild returns true for
    // this context.
    latticeRecorder.setEnabled(AppBuildInfo.isConfidentialBuild(context));
  }

  @Override
  public boolean handle(KeyEventBuilder builder) {
    // Only events carrying exactly one KeyData are handled, and none are handled until an HMM
    // engine is set. Returning false leaves the event to other handlers.
    if (builder.keyData.length != 1) {
      return false;
    }

    if (hmmEngine == null) {
      return false;
    }

    // Returning true here swallows the event, so no other handler sees it while the delegate
    // refuses input.
    if (!delegate.acceptMoreInput()) {
      // Consume all the event.
      return true;
    }

    KeyData action = builder.keyData[0];

    switch (action.keyCode) {
      case -10023: {
        StrokeList strokes = (StrokeList) action.data;
        // Captures whether a session was already running before this event. This decides UPDATE or
        // NEW below.
        boolean preEnabled = recognizing;
        // The first stroke batch commits any ongoing composition and opens a session. Later
        // batches add to the open session.
        if (!recognizing) {
          if (hmmEngine.isComposing()) {
            delegate.finishComposing();
          }
          startRecognition(strokes);
        }
        if (userMetrics != null) {
          userMetrics.trackDecodeStart("HandwritingIncremental");
        }
        for (Stroke stroke : strokes) {
          recognizer.logStrokeEvent(nativeRecognitionId, stroke);
        }
        // Buffers strokes for feedback only when the recording preference was on at activation.
        if (recordStrokes) {
          pendingStrokes.addAll(strokes);
          pendingStrokes.a(strokes.b(), strokes.c());
        }
        long hwrLattice = recognizer.computeDuration(nativeRecognitionId);
        if (userMetrics != null) {
          userMetrics.trackDecodeFinish("HandwritingIncremental");
        }
        Logger.debug("hwrLattice: %s", hwrLattice);
        // The engine fills the array, and the -1 entries mark unused slots. The debug loop stops
        // at the first negative value. For example, after two filled entries, index 2 still holds
        // -1.
        int[] segmentation = new int[100];
        Arrays.fill(segmentation, -1);
        if (userMetrics != null) {
          userMetrics.trackDecodeStart("HandwritingHmmIncremental");
        }
        // The first batch of a session gives NEW and each later batch gives UPDATE. Two
        // consecutive stroke events therefore produce NEW, then UPDATE.
        IHmmEngineWrapper.BulkInputOperation bulkOp = preEnabled ?
            IHmmEngineWrapper.BulkInputOperation.UPDATE : IHmmEngineWrapper.BulkInputOperation.NEW;
        if (hmmEngine.bulkInputWithHandwritingLatticeNativePointer(hwrLattice,
            bulkOp,
            segmentation)) {
          delegate.updateImeDelegate();
        }
        if (userMetrics != null) {
          userMetrics.trackDecodeFinish("HandwritingHmmIncremental");
        }
        if (DebugFlags.DEBUG) {
          for (int i = 0; i < 100; i++) {
            if (segmentation[i] < 0) {
              break;
            }
            Logger.debug("segmentation %d: %d", i, segmentation[i]);
          }
        }
        // The segmentation is always forwarded, even when the engine reported no change.
        delegate.sendKeyData(new KeyData(-10039, null, segmentation));
        return true;
      }

      case -10034: {
        startRecognition((StrokeList) action.data);
        return true;
      }

      case -10035: {
        stopRecognition();
        return true;
      }

      // Composition is finished before the session is closed.
      case -10037: {
        delegate.finishComposing();
        stopRecognition();
        return true;
      }

      default:
        return false;
    }
  }

  private void startRecognition(StrokeList strokes) {
    // A start request during an open session closes that session first, so only one native id is
    // live at a time.
    if (recognizing) {
      Logger.warning("Previous recognition is not stopped");
      stopRecognition();
    }

    // The returned id is passed to each recognizer call until stopRecognition.
    nativeRecognitionId = recognizer.recordMetric(strokes.b(), strokes.c(),
        "", false);
    recognizing = true;
  }

  private void stopRecognition() {
    // Safe to call repeatedly, because it does nothing when no session is open.
    if (recognizing) {
      recognizer.onTimingLogged(nativeRecognitionId);
      nativeRecognitionId = 0;
      recognizing = false;
    }
  }

  @Override
  public void reset() {
    stopRecognition();
  }

  @Override
  public void onActivate() {
    recognizer = createRecognizer();
    if (recognizer != null) {
      latticeRecorder.setListener(recognizer);
    }
    // Read on every activation, so a preference change takes effect at the next onActivate.
    recordStrokes = preferences.getBoolean(StringResourceIds.handwritingPrefKey, false);
  }

  @Override
  public void onDeactivate() {
    stopRecognition();
    recognizer = null;
    hmmEngine = null;
    pendingStrokes.clear();
  }

  @Override
  public void close() {
    // Unlike onDeactivate, this also releases the lattice recorder, so the handler is not meant
    // for reuse afterwards.
    stopRecognition();
    recognizer = null;
    latticeRecorder.release();
    hmmEngine = null;
    pendingStrokes.clear();
  }

  public void setHmmEngine(IHmmEngineWrapper hmmEngine) {
    this.hmmEngine = hmmEngine;
  }

  /**
   * Builds a WordRecognizerJNI from the subclass's config string and binary path, and attaches a
   * listener whose parameters copy the language tag, type and version code. Lattice output is off
   * and the beam width is 5. Any failure is rethrown unchecked.
   */
  private RecognizerChain createRecognizer() {
    try {
      String serializedConfig =
          context.getResources().getString(getRecognizerConfigResId());
      Base recoBase = new Base();
      recoBase.languageTag = getLanguageTag();
      recoBase.recognizerType = getRecognizerType();
      recoBase.versionCode = DeviceInfo.getVersionCode(context);
      DefaultWrapper wrapper = new DefaultWrapper();

      String pathOfRecognizerBinary = getRecognizerPath();

      // The native context pointer is 0.
      RecognizerChain innerRecognizer = new WordRecognizerJNI(wrapper,
          serializedConfig, pathOfRecognizerBinary, 0);

      RecognizerParams params = new RecognizerParams();
      params.languageTag = recoBase.languageTag;
      params.recognizerType = recoBase.recognizerType;
      params.versionCode = recoBase.versionCode;
      params.useLattice = false;
      params.beamWidth = 5;

      RecognizerListener recognizerListener =
          new RecognizerListener(RecognizerFactory.create(), params);
      innerRecognizer.setDelegate(recognizerListener);

      return innerRecognizer;
    } catch (Exception e) {
      throw new RuntimeException("Failed to create handwriting recognizer", e);
    }
  }

  public void onComposingFinished(KeyAction type, CompletionState state, String text) {
    if (DebugFlags.VERBOSE) {
      Logger.error("onComposingFinished for %s:%s:%s", type.toString(), state.toString(), text);
    }
    // Returns early when recording is off or nothing is buffered.
    if (!recordStrokes || pendingStrokes.size() == 0) {
      return;
    }

    switch (type) {
      case FINISH_INPUT:
        // A cancelled input drops the recorder's pending data and dispatches the strokes under a
        // deleted marker. A committed input dispatches them with the text. Any other state
        // dispatches nothing, but the buffer is still cleared below.
        if (state == CompletionState.CANCELLED) {
          latticeRecorder.clearPending();
          latticeRecorder.dispatch(pendingStrokes, "\u2205[deleted]", "deleted");
        } else if (state == CompletionState.COMMITTED) {
          latticeRecorder.dispatch(pendingStrokes, text, "auto");
        }
        break;
      case SELECT_CANDIDATE:
        latticeRecorder.dispatch(pendingStrokes, text, "selected");
        break;
      default:
        latticeRecorder.dispatch(pendingStrokes, text, "auto");
        break;
    }
    // Clearing here ties each buffered stroke set to exactly one finished composition.
    pendingStrokes.clear();
  }

  /**
   * Returns the string resource id of the recognizer configuration.
   */
  public abstract int getRecognizerConfigResId();

  /**
   * Returns the recognizer type.
   */
  public abstract String getRecognizerType();

  /**
   * Returns the language tag to use for handwriting recognition.
   */
  public abstract String getLanguageTag();

  /**
   * Returns the path of recognizer binary to use for handwriting recognition.
   */
  public abstract String getRecognizerPath();
}
