package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AccessibilityUtil;
import unnamed.EventType;
import unnamed.FrameworkResourceIds;
import unnamed.GestureTrigger;
import unnamed.IntArrays;
import unnamed.SlideSensitivity;
import unnamed.SoftKeyDefBuilder;
import unnamed.SoftKeyDefCreator;

/**
 * An immutable, parcelable definition of a soft key.
 */
public class SoftKeyDef implements Parcelable {

  /** The identifier of the soft key */
  public final int keyId;

  /** The primary text of the key */
  public final CharSequence[] labels;

  /** The icon reference ids of the key */
  public final int[] iconIds;

  /** The resource ids of the labels */
  public final int[] labelIds;

  /** The primary icon of the key */
  public final int iconId;

  /** The sticky button has two state, pressed or released */
  public final boolean sticky;

  /** The key type of the key */
  public final SlideSensitivity keyType;

  /** The actions which the key wants to register with */
  public final ActionDef[] actions;

  /** The repeat mode of the key */
  public final GestureTrigger repeatMode;

  /** The flags to decide how the key is displayed */
  public final int flags;

  /** The width to be hinted on the key */
  public final int spanWidth;

  /** The height to be hinted on the key */
  public final int spanHeight;

  public final float span;

  /**
   * The text resolved from the first label and the text given to the builder.
   */
  public final CharSequence text;

  public final int displayFlags;

  /**
   * Any extra configuration information for the key.
   * The element within the array can be one of {@link Integer}.
   */
  public final Object[] extras;

  /** The empty SoftKeyDef for placeholder */
  public static final SoftKeyDef DEFAULT =
      new SoftKeyDefBuilder().setKeyId(FrameworkResourceIds.emptyKeyId).build();

  /**
   * Labels, ids and extras are turned into arrays here. text is resolved once, from the first
   * label and the builder text.
   */
  public SoftKeyDef(SoftKeyDefBuilder builder) {
    this.keyId = builder.keyId;
    this.actions = builder.getActions();
    this.extras = builder.extras.toArray();
    this.iconIds = IntArrays.toIntArray(builder.iconIds);
    this.labels = builder.labels.toArray(new CharSequence[builder.labels.size()]);
    this.labelIds = IntArrays.toIntArray(builder.labelIds);
    this.sticky = builder.sticky;
    this.iconId = builder.iconId;
    this.repeatMode = builder.repeatMode;
    this.flags = builder.flags;
    this.spanWidth = builder.spanWidth;
    this.spanHeight = builder.spanHeight;
    this.keyType = builder.keyType;
    this.span = builder.span;
    this.displayFlags = builder.displayFlags;
    String id = null;
    // Only the first label takes part in resolving text. When there are no labels or it is null,
    // the id is null.
    if (labels.length > 0 && labels[0] != null) {
      id = labels[0].toString();
    }
    String txt = null;
    if (builder.text != null) {
      txt = builder.text.toString();
    }
    this.text = AccessibilityUtil.getInstance().resolveText(id, txt);
  }

  /**
   * Returns a {@link ActionDef} for the specified {@link EventType}.
   *
   * @param event the event type
   * @return the specified {@link ActionDef} or null if there is no such action
   */
  public ActionDef findAction(EventType event) {
    if (event != null) {
      // actions must be non-null here. The first action with the matching event wins.
      for (ActionDef action : actions) {
        if (action.event == event) return action;
      }
    }
    return null;
  }

  /**
   * Returns the {@link ActionDef} for the specified {@link EventType}, or else the last
   * {@link EventType#PRESS} action.
   */
  public ActionDef findActionOrDefault(EventType event) {
    if (event != null) {
      ActionDef defaultAction = null;
      // If event is found, its first action is returned. Otherwise the result is the last PRESS
      // action in the array, or null if there is none. Example: with actions [PRESS a, PRESS b]
      // and a missing event, b is returned.
      for (ActionDef action : actions) {
        if (action.event == event) {
          return action;
        }
        if (action.event == EventType.PRESS) {
          defaultAction = action;
        }
      }
      return defaultAction;
    }
    // A null event gives null even when a PRESS action exists.
    return null;
  }

  /**
   * Whether the specified {@link EventType} is present in this {@link SoftKeyDef}.
   *
   * @param event the event type
   * @return whether the specified {@link EventType} is present
   */
  public boolean hasAction(EventType event) {
    return findAction(event) != null;
  }

  /**
   * Whether there is any {@link ActionDef} in this {@link SoftKeyDef}.
   * @return whether there is any {@link ActionDef} in this {@link SoftKeyDef}
   */
  public boolean hasActions() {
    return actions != null && actions.length > 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields have no tags in the parcel, so this order must match the read order in
    // SoftKeyDef(Parcel) exactly.
    dest.writeInt(this.keyId);
    ParcelUtil.writeEnum(dest, this.keyType);
    dest.writeInt(this.iconId);
    ParcelUtil.writeEnum(dest, this.repeatMode);
    dest.writeInt(this.flags);
    dest.writeInt(this.spanWidth);
    dest.writeInt(this.spanHeight);
    // This uses the -1/count prefix, so a null actions array reads back as null.
    ParcelUtil.writeParcelableArray(dest, this.actions, flags);
    String[] tmp = new String[labels.length];
    for (int i = 0; i < labels.length; i++) {
      // Labels are flattened to strings, so only their plain text survives parcelling.
      tmp[i] = (labels[i] == null) ? null : labels[i].toString();
    }
    dest.writeStringArray(tmp);
    dest.writeIntArray(this.labelIds);
    int[] extraInt = new int[extras.length];
    for (int i = 0; i < extras.length; ++i) {
      // Extras that are not Integer are written as 0. After reading back, every slot holds an
      // Integer.
      extraInt[i] = (extras[i] instanceof Integer) ? ((Integer) extras[i]).intValue() : 0;
    }
    dest.writeIntArray(extraInt);
    dest.writeIntArray(this.iconIds);
    ParcelUtil.writeBoolean(dest, this.sticky);
    dest.writeFloat(this.span);
    // The already resolved text is written. The Parcel constructor stores it without resolving it
    // again.
    dest.writeString(this.text == null ? null : this.text.toString());
    dest.writeInt(this.displayFlags);
  }

  public SoftKeyDef(Parcel in) {
    this.keyId = in.readInt();
    this.keyType = (SlideSensitivity) ParcelUtil.readEnum(in, SlideSensitivity.values());
    this.iconId = in.readInt();
    this.repeatMode = (GestureTrigger) ParcelUtil.readEnum(in, GestureTrigger.values());
    this.flags = in.readInt();
    this.spanWidth = in.readInt();
    this.spanHeight = in.readInt();
    this.actions = (ActionDef[]) ParcelUtil.readParcelableArray(in, ActionDef.CREATOR);
    labels = (CharSequence[]) in.createStringArray();
    labelIds = in.createIntArray();
    int[] extraInt = in.createIntArray();
    this.extras = (Object[]) new Object[extraInt.length];
    for (int i = 0; i < extraInt.length; ++i) {
      extras[i] = Integer.valueOf(extraInt[i]);
    }
    this.iconIds = in.createIntArray();
    this.sticky = ParcelUtil.readBoolean(in);
    this.span = in.readFloat();
    this.text = in.readString();
    this.displayFlags = in.readInt();
  }

  public static final Parcelable.Creator<SoftKeyDef> CREATOR = new SoftKeyDefCreator();

  /**
   * The builder interface of {@link SoftKeyDef}.
   */
  public interface ISoftKeyDefBuilder extends IBuilderWithSplitter {

    /**
     * Resets the current builder.
     *
     * @return this builder to facilitate chaining
     */
    public ISoftKeyDefBuilder reset();

    /**
     * Sets the span of the key.
     */
    public ISoftKeyDefBuilder setSpan(float span);
  }
}
