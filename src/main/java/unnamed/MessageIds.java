package unnamed;

/**
 * Icon shown with messages of the service.
 */
public final class MessageIds {
  public static final int DEFAULT = R.drawable.cantonese_icon;
}
