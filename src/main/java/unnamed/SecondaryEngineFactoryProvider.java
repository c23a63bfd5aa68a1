package unnamed;

import android.content.Context;

/**
 * Provides the secondary engine factory of the app, the English one, whose user dictionary the
 * Cantonese engine also decodes with.
 */
public final class SecondaryEngineFactoryProvider {

  private SecondaryEngineFactoryProvider() {
  }

  public static EnglishHmmEngineFactory getInstance(Context context) {
    return EnglishHmmEngineFactory.getInstance(context);
  }
}
