package unnamed;

/**
 * The default preference values applied at start: pairs of key and value resources.
 */
public final class DefaultValues {
  public static final int settings = R.xml.pref_default_settings;
}
