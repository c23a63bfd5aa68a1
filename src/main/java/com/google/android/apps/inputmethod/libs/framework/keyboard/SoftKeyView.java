/*
 * A focusable key view that shows a SoftKeyDef. applySoftKeyDef does one of three things: it hides
 * and empties the key, refreshes icons and labels in place when the def's iconId is unchanged, or
 * inflates a new layout into the content host and fills it. The content host is the child tagged
 * "host" if onFinishInflate found one, and otherwise the view itself. Icon and label slots with id
 * 0 fall back to views tagged "default_icon" and "default_label", and those ids are cached until
 * the next reset. Touch is intercepted and not consumed here, and a listener hears of def,
 * visibility and detach changes.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import unnamed.DebugFlags;
import unnamed.EventType;
import unnamed.FrameworkResourceIds;
import unnamed.ScaleHolder;
import unnamed.ViewUtils;

public class SoftKeyView extends FrameLayout {
	
  /**
   * The def currently shown, or null while the key is hidden. applySoftKeyDef compares by
   * reference, so passing the same instance again does nothing.
   */
  private SoftKeyDef softKeyDef;
  
  /**
   * Child tagged "host". When this is null, the key's layout is inflated straight into this view.
   */
  private ViewGroup hostView;
  
  /**
   * Cached ids of the default label and icon views; 0 means not looked up yet. resetKeyState
   * clears both because each inflated layout can carry different views.
   */
  private int defaultLabelId = 0;
  
  private int defaultIconId = 0;
  
  private boolean willTrapMotionPointer = false;
  
  /**
   * Visibility given to an empty key: the XML-declared visibility when built with attributes,
   * otherwise INVISIBLE, which keeps the key's space in the layout.
   */
  private final int hiddenVisibility;
  
  /**
   * Set once the content host's padding has been scaled and never reset, so reinflating into the
   * same host does not shrink it again.
   */
  private boolean paddingScaled = false;
  
  /**
   * Last result of softKeyDef.hasActions(). updateEnabledState uses it to tell whether the enabled
   * state changed.
   */
  private boolean enabled;
  
  private SoftKeyView$Listener listener;
  
  public SoftKeyView(Context context) {
    super(context);
    this.hiddenVisibility = View.INVISIBLE;
    setFocusable(true);
    setFocusableInTouchMode(true);
  }

  public SoftKeyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.hiddenVisibility = (attrs != null) ? getVisibility() : View.INVISIBLE;
    setFocusable(true);
    setFocusableInTouchMode(true);
  }
  
  public SoftKeyView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.hiddenVisibility = (attrs != null) ? getVisibility() : View.INVISIBLE;
    setFocusable(true);
    setFocusableInTouchMode(true);
  }
  
  public SoftKeyDef getSoftKeyDef() {
    return this.softKeyDef;
  }
  
  public void setListener(SoftKeyView$Listener softKeyViewListener) {
    listener = softKeyViewListener;
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (listener != null) {
      listener.onVisibilityChanged(this);
    }
  }
  
  /**
   * Returns true whenever def is a different reference from the current one, including a switch to
   * null or to the empty key, and only then notifies the listener. Example: applying def A and
   * then A again returns true, then false.
   */
  public boolean applySoftKeyDef(SoftKeyDef def) {
    boolean wasDefChanged = false;
    if (def != softKeyDef) {
      wasDefChanged = true;
      // A null def, or one whose keyId is the empty key, hides both this view and the host with
      // hiddenVisibility and drops the def, so the action getters then return null.
      if (def == null || def.keyId == FrameworkResourceIds.empty_key) {
        resetKeyState();
        setVisibility(hiddenVisibility);
        if (hostView != null) {
          hostView.setVisibility(hiddenVisibility);
        }
        softKeyDef = null;
      } else if (softKeyDef != null && softKeyDef.iconId == def.iconId) {
        // Same layout: only the contents are refreshed.
        softKeyDef = def;
        applyIcons();
        // Passing false means enabled and clickable are rewritten only if hasActions() changed,
        // because the views kept their states.
        updateEnabledState(false);
        updateContentDescription();
      } else {
        // The old def is still current here, so the setEnabled override disables that def's own
        // image and text views before the children are removed.
        resetKeyState();
        softKeyDef = def;
        setVisibility(View.VISIBLE);
        if (hostView != null) {
          hostView.setVisibility(View.VISIBLE);
        }
        // The def's iconId is used as the layout resource inflated into the content host.
        View.inflate(getContext(), softKeyDef.iconId, getContentHost());
        float scale = ScaleHolder.scale;
        // Scaling only shrinks. Example with scale 0.8: top padding 10 becomes 8 and a 20px text
        // size becomes 16px; a scale of 1 or more leaves the layout as is.
        if (scale < 1.0f) {
          scaleGroup(getContentHost(), scale);
        }
        applyIcons();
        // true forces setEnabled and setClickable, since the freshly inflated children start in
        // their default state.
        updateEnabledState(true);
        updateContentDescription();
      }
      if (listener != null) {
        listener.onSoftKeyDefChanged(this);
      }
    }
    return wasDefChanged;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // The host is looked up only when XML gave this view children. A key built in code keeps
    // hostView null and hosts its layout itself.
    if (getChildCount() > 0) {
      hostView = (ViewGroup) findViewWithTag("host");
    }
  }
  
  /**
   * Returns the key to a blank, disabled, unselected state and forgets the cached default ids,
   * which belong to the layout being removed.
   */
  private void resetKeyState() {
    setEnabled(false);
    setClickable(false);
    setSelected(false);
    if (hostView != null) {
      hostView.setEnabled(false);
      hostView.setSelected(false);
      hostView.removeAllViews();
    } else {
      removeAllViews();
    }
    defaultIconId = 0;
    defaultLabelId = 0;
    setContentDescription(null);
  }
  
  /**
   * A null text leaves description and importance untouched. An empty text sets importance 2, and
   * any other text sets importance 0 and becomes the description. On the same-layout path no reset
   * runs, so a null or empty text keeps the previous description.
   */
  private void updateContentDescription() {
    CharSequence contentDescription = softKeyDef.text;
    if (contentDescription != null) {
      if (contentDescription.length() == 0) {
        ViewUtils.setImportance(this, 2);
      } else {
        ViewUtils.setImportance(this, 0);
        setContentDescription(contentDescription);
      }
    }
  }
  
  public ViewGroup getContentHost() {
    return (hostView != null) ? hostView : this;
  }
  
  /**
   * Pairs extras[i] with iconIds[i], so iconIds must be at least as long as extras. An Integer
   * other than 0, a Bitmap or a Drawable is shown; anything else, including 0 or null, hides its
   * image view with GONE and skips the alpha. Labels are applied afterwards.
   */
  private void applyIcons() {
    Object[] icons = softKeyDef.extras;
    int[] iconIds = softKeyDef.iconIds;
    int count = icons.length;
    for (int i = 0; i < count; ++i) {
      int imageId = resolveIconId(iconIds[i]);
      ImageView imageView = (ImageView) findViewById(imageId);
      Object icon = icons[i];
      if (imageView == null) {
        // With debug flags on, a real icon whose image view is missing from the layout throws with
        // the def, layout and view ids. With the flags off it is dropped.
        if (DebugFlags.enabled) {
          boolean iconIsResId = (icon instanceof Integer && (Integer) icon != 0) || 
              (icon instanceof Bitmap) ||
              (icon instanceof Drawable);
          if (iconIsResId) {
            int defId = softKeyDef.keyId;
            int layoutId = softKeyDef.iconId;
            StringBuilder stringBuilder = new StringBuilder(66);
            stringBuilder.append("def id:").append(defId);
            stringBuilder.append(" layout id:").append(layoutId);
            stringBuilder.append(" image view id:").append(imageId);
            throw new RuntimeException(stringBuilder.toString());
          }
        }
      } else {
        if (icon instanceof Integer && (Integer) icon != 0) {
          imageView.setImageResource((Integer) icon);
        } else if (icon instanceof Bitmap) {
          imageView.setImageBitmap((Bitmap) icon);
        } else if (icon instanceof Drawable) {
          imageView.setImageDrawable((Drawable) icon);
        } else {
          imageView.setVisibility(View.GONE);
          continue;
        }
        // Every shown icon takes its alpha from the def's displayFlags.
        imageView.setAlpha(softKeyDef.displayFlags);
        imageView.setVisibility(View.VISIBLE);
      }
    }
    applyLabels();
  }
  
  /**
   * Pairs labels[i] with labelIds[i]. A non-empty label is shown; an empty or null one hides its
   * text view with GONE. A missing text view throws only when debug flags are on and the label has
   * text.
   */
  private void applyLabels() {
    CharSequence[] labels = softKeyDef.labels;
    int[] labelIds = softKeyDef.labelIds;
    int count = labels.length;
    for (int i = 0; i < count; ++i) {
      int labelId = resolveLabelId(labelIds[i]);
      TextView labelView = (TextView) findViewById(labelId);
      CharSequence label = labels[i];
      if (labelView == null) {
        if (DebugFlags.enabled && !TextUtils.isEmpty(label)) {
          int defId = softKeyDef.keyId;
          int layoutId = softKeyDef.iconId;
          StringBuilder stringBuilder = new StringBuilder(65);
          stringBuilder.append("def id:").append(defId);
          stringBuilder.append(" layout id:").append(layoutId);
          stringBuilder.append(" text view id:").append(labelId);
          throw new RuntimeException(stringBuilder.toString());
        }
      } else if (!TextUtils.isEmpty(label)) {
        labelView.setText(label);
        labelView.setVisibility(View.VISIBLE);
      } else {
        labelView.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * A key is enabled and clickable exactly when its def has actions. Example: refreshing in place
   * from a def with actions to one without flips enabled from true to false, so the states are
   * rewritten even though isSoftKeyDefChanged is false.
   */
  private void updateEnabledState(boolean isSoftKeyDefChanged) {
    boolean wasEnabled = enabled;
    enabled = softKeyDef.hasActions();
    if (isSoftKeyDefChanged || wasEnabled != enabled) {
      setEnabled(enabled);
      setClickable(enabled);
      if (hostView != null) {
        hostView.setEnabled(enabled);
      }
    }
  }

  /**
   * Scales the vertical padding of the group and of every descendant, and the text size of each
   * TextView. Nested groups are handled by the recursion, so each view is scaled once per call.
   */
  private void scaleGroup(ViewGroup group, float scale) {
    scaleView(group, scale);
    for (int i = 0; i < group.getChildCount(); ++i) {
      View child = group.getChildAt(i);
      if (child instanceof ViewGroup) {
        scaleGroup((ViewGroup) child, scale);
      } else if (child instanceof TextView) {
        scaleView(child, scale);
        TextView textView = (TextView) child;
        // Unit 0 is pixels, which matches getTextSize, since it also returns pixels.
        textView.setTextSize(0, textView.getTextSize() * scale);
      } else {
        scaleView(child, scale);
      }
    }
  }

  // Scales the vertical padding; the content host is scaled only once.
  private void scaleView(View view, float scale) {
    // Each new layout reuses the same content host. Without this flag its padding would keep
    // shrinking, for example from 10 to 8 to 6 at scale 0.8, because the cast truncates.
    if (view == getContentHost()) {
      if (paddingScaled) {
        return;
      }
      paddingScaled = true;
    }
    view.setPadding(view.getPaddingLeft(), (int) (view.getPaddingTop() * scale),
        view.getPaddingRight(), (int) (view.getPaddingBottom() * scale));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }
  
  /**
   * Intercepting every event keeps inflated children from receiving touches. Since onTouchEvent
   * returns false, only an attached touch listener observes them.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return true;
  }

  /**
   * Also sets the enabled state of each image and text view named by the current def, resolving 0
   * ids to the default views. With no def, only this view changes.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (softKeyDef != null) {
      for (int iconId : softKeyDef.iconIds) {
        ImageView imageView = (ImageView) findViewById(resolveIconId(iconId));
        if (imageView != null) {
          imageView.setEnabled(enabled);
        }
      }
      for (int labelId : softKeyDef.labelIds) {
        TextView textView = (TextView) findViewById(resolveLabelId(labelId));
        if (textView != null) {
          textView.setEnabled(enabled);
        }
      }
    }
  }
  
  /**
   * An id of 0 means the layout's default slot, and the first lookup caches the id of the tagged
   * view. If no tagged view exists, 0 is returned and the lookup is retried on the next call.
   * resolveLabelId works the same way.
   */
  private int resolveIconId(int id) {
    if (id == 0) {
      if (defaultIconId == 0) {
        View view = findViewWithTag("default_icon");
        if (view != null) {
          defaultIconId = view.getId();
        }
      }
      id = defaultIconId;
    }
    return id;
  }
  
  private int resolveLabelId(int id) {
    if (id == 0) {
      if (defaultLabelId == 0) {
        View view = findViewWithTag("default_label");
        if (view != null) {
          defaultLabelId = view.getId();
        }
      }
      id = defaultLabelId;
    }
    return id;
  }
  
  public boolean getWillTrapMotionPointer() {
    return willTrapMotionPointer;
  }
  
  public void setWillTrapMotionPointer(boolean willTrapMotionPointer) {
    this.willTrapMotionPointer = willTrapMotionPointer;
  }
  
  /**
   * The primary action uses findActionOrDefault and the secondary uses findAction. Both return
   * null while no def is set.
   */
  public ActionDef getPrimaryAction(EventType eventType) {
    return (softKeyDef == null) ? null : softKeyDef.findActionOrDefault(eventType);
  }
  
  public ActionDef getSecondaryAction(EventType eventType) {
    return (softKeyDef == null) ? null : softKeyDef.findAction(eventType);
  }
  
  public boolean hasLongPressAction() {
    return (softKeyDef != null) && softKeyDef.hasAction(EventType.LONG_PRESS);
  }

  @Override
  public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(event);
    event.setSource(null);
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
    super.onInitializeAccessibilityNodeInfo(info);
    // A click action is always advertised, whatever the enabled state.
    info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (listener != null) {
      listener.onDetachedFromWindow(this);
    }
  }
  
}
