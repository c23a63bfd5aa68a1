/*
 * Keeps one process-wide sync task factory for the Cantonese and English engines, created on the
 * first getInstance call and reused after that. Because of this, the settings controller and the
 * sync adapter register their listeners on the same object. The synchronized getter keeps
 * concurrent first calls from building two instances. The engine factories and language tags are
 * passed as parallel arrays in matching order.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.sync.UserDictSyncTaskFactory;

/**
 * Singleton user dictionary sync task factory for the Cantonese and English engines.
 */
public final class CantoneseUserDictSyncTaskFactory extends UserDictSyncTaskFactory {
  private static CantoneseUserDictSyncTaskFactory instance;

  public static synchronized CantoneseUserDictSyncTaskFactory getInstance(Context context) {
    if (instance == null) {
      instance = new CantoneseUserDictSyncTaskFactory(context);
    }

    return instance;
  }

  private CantoneseUserDictSyncTaskFactory(Context context) {
    super(context, new AbstractHmmEngineFactory[] {
            CantoneseEngineFactory.getInstance(context),
            EnglishHmmEngineFactory.getInstance(context)},
          new String[] {"yue-hant-t-i0-yale-x-f0-delight", "en-t-i0-und"},
          "android-cantonese-input",
          AccountUtil.createAuthHandler(context));
  }
}
