package unnamed;

import android.content.Context;

/**
 * Provides the primary engine factory of the app, the Cantonese one.
 */
public final class HmmEngineFactoryProvider {

  private HmmEngineFactoryProvider() {
  }

  public static CantoneseEngineFactory getInstance(Context context) {
    return CantoneseEngineFactory.getInstance(context);
  }
}
