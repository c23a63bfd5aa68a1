package unnamed;

/**
 * View ids used by the keyboard and handwriting popup animations.
 */
public final class ViewResourceIds {
  public static final int contentViewId = R.id.keyboard_content;
  public static final int animationTargetId = R.id.popup_animation_target;
}
