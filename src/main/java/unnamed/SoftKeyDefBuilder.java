package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a {@link SoftKeyDef}. Labels and icons are kept by the id of the view that shows them (0
 * for the views tagged "default_label" and "default_icon"); setting one for an id that already has
 * one replaces it. The layout of the key is kept in iconId, as SoftKeyDef does. A builder is
 * reused through reset().
 */
public final class SoftKeyDefBuilder {
  public int keyId;
  public final List<CharSequence> labels = new ArrayList<CharSequence>();
  public final List<Integer> labelIds = new ArrayList<Integer>();
  /** The icons (resource id Integer, Bitmap or Drawable), parallel to iconIds. */
  public final List<Object> extras = new ArrayList<Object>();
  public final List<Integer> iconIds = new ArrayList<Integer>();
  /** The layout resource of the key. */
  public int iconId;
  public boolean sticky;
  public SlideSensitivity keyType;
  private final List<ActionDef> actions = new ArrayList<ActionDef>();
  public GestureTrigger repeatMode;
  public int flags;
  public int spanWidth;
  public int spanHeight;
  /** The number of columns the key takes. */
  public float span;
  public CharSequence text;
  /** The alpha (0 to 255) the icons are drawn with. */
  public int displayFlags;

  public SoftKeyDefBuilder() {
    reset();
  }

  /**
   * Clears the builder: no labels, icons or actions, no layout, a normal slide sensitivity, one
   * column and opaque icons.
   */
  public SoftKeyDefBuilder reset() {
    keyId = 0;
    labels.clear();
    labelIds.clear();
    extras.clear();
    iconIds.clear();
    iconId = 0;
    sticky = false;
    keyType = SlideSensitivity.NORMAL;
    actions.clear();
    repeatMode = GestureTrigger.NONE;
    flags = 0;
    spanWidth = 0;
    spanHeight = 0;
    span = 1.0f;
    text = null;
    displayFlags = 255;
    return this;
  }

  /**
   * Takes every field of the given def.
   */
  public SoftKeyDefBuilder copyFrom(SoftKeyDef def) {
    reset();
    keyId = def.keyId;
    labels.addAll(Arrays.asList(def.labels));
    for (int id : def.labelIds) {
      labelIds.add(id);
    }
    extras.addAll(Arrays.asList(def.extras));
    for (int id : def.iconIds) {
      iconIds.add(id);
    }
    iconId = def.iconId;
    sticky = def.sticky;
    keyType = def.keyType;
    if (def.actions != null) {
      actions.addAll(Arrays.asList(def.actions));
    }
    repeatMode = def.repeatMode;
    flags = def.flags;
    spanWidth = def.spanWidth;
    spanHeight = def.spanHeight;
    span = def.span;
    text = def.text;
    displayFlags = def.displayFlags;
    return this;
  }

  /**
   * Lays the given def over this one: its actions replace those for the same event, its labels and
   * icons those for the same view id, and its layout and text, where it has them, replace these.
   * The key id and the other fields stay.
   */
  public SoftKeyDefBuilder mergeFrom(SoftKeyDef def) {
    if (def.actions != null) {
      for (ActionDef action : def.actions) {
        for (int i = actions.size() - 1; i >= 0; i--) {
          if (actions.get(i).event == action.event) {
            actions.remove(i);
          }
        }
        actions.add(action);
      }
    }
    for (int i = 0; i < def.labels.length; i++) {
      setLabel(def.labelIds[i], def.labels[i]);
    }
    for (int i = 0; i < def.extras.length; i++) {
      setIcon(def.iconIds[i], def.extras[i]);
    }
    if (def.iconId != 0) {
      iconId = def.iconId;
    }
    if (def.text != null) {
      text = def.text;
    }
    return this;
  }

  public SoftKeyDefBuilder setKeyId(int keyId) {
    this.keyId = keyId;
    return this;
  }

  /**
   * Sets the label of the default label view.
   */
  public SoftKeyDefBuilder setLabel(CharSequence label) {
    return setLabel(0, label);
  }

  /**
   * Sets the label of the text view with the given id; a null label hides that view.
   */
  public SoftKeyDefBuilder setLabel(int labelViewId, CharSequence label) {
    int index = labelIds.indexOf(labelViewId);
    if (index >= 0) {
      labels.set(index, label);
    } else {
      labelIds.add(labelViewId);
      labels.add(label);
    }
    return this;
  }

  /**
   * Sets the icon (resource id Integer, Bitmap or Drawable) of the image view with the given id.
   */
  public SoftKeyDefBuilder setIcon(int iconViewId, Object icon) {
    int index = iconIds.indexOf(iconViewId);
    if (index >= 0) {
      extras.set(index, icon);
    } else {
      iconIds.add(iconViewId);
      extras.add(icon);
    }
    return this;
  }

  /**
   * Sets the layout the key view inflates.
   */
  public SoftKeyDefBuilder setLayoutResId(int layoutResId) {
    this.iconId = layoutResId;
    return this;
  }

  public SoftKeyDefBuilder setSticky(boolean sticky) {
    this.sticky = sticky;
    return this;
  }

  public SoftKeyDefBuilder setText(CharSequence text) {
    this.text = text;
    return this;
  }

  public SoftKeyDefBuilder setGestureTrigger(GestureTrigger trigger) {
    this.repeatMode = trigger;
    return this;
  }

  public SoftKeyDefBuilder addAction(ActionDef action) {
    actions.add(action);
    return this;
  }

  public ActionDef[] getActions() {
    return actions.toArray(new ActionDef[actions.size()]);
  }

  public SoftKeyDef build() {
    return new SoftKeyDef(this);
  }
}
