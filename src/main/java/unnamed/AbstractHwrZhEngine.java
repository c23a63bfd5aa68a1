package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;
import com.google.android.apps.inputmethod.libs.framework.ime.ISpecialEventHandler;

/**
 * Base class for Chinese handwriting engines backed by the hwr_zh_model library.
 */
public abstract class AbstractHwrZhEngine extends HandwritingEventHandler {

  static {
    // Loads the native library once, when the class is initialized, so it is present before any
    // engine instance exists.
    NativeLibLoader.loadLibrary("hwr_zh_model");
  }

  public AbstractHwrZhEngine(
      Context context, ISpecialEventHandler.Delegate delegate, IUserMetrics userMetrics) {
    super(context, delegate, userMetrics);
  }

  /**
   * Returns the recognizer config resource id.
   */
  @Override
  public int getRecognizerConfigResId() {
    return ResourceIds.recognizerConfig;
  }

  /**
   * Must name the same library as the static loader above.
   */
  @Override
  public String getRecognizerPath() {
    return NativeLibLoader.getLibraryPath("hwr_zh_model");
  }

}
