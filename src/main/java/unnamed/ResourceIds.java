package unnamed;

/**
 * Keys of the settings screen and the handwriting recognizer configuration.
 */
public final class ResourceIds {
  public static final int versionPreferenceKey = R.string.pref_key_version;
  public static final int preferenceGroupKey = R.string.pref_key_group_general;
  public static final int recognizerConfig = R.string.handwriting_recognizer_config;
}
