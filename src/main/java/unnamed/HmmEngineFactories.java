package unnamed;

import android.content.Context;

/**
 * Provides the engine factory of Cangjie input.
 */
public final class HmmEngineFactories {

  private HmmEngineFactories() {
  }

  public static CangjieEngineFactory getInstance(Context context) {
    return CangjieEngineFactory.getInstance(context);
  }
}
