package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.ActionDefBuilder;
import unnamed.ActionDefCreator;
import unnamed.EventType;

/**
 * Action definition of a soft key.
 */
public class ActionDef implements Parcelable {
  // Action without event, key data, labels or values.
  public static final ActionDef EMPTY = new ActionDef();

  // Event type that this action listens to.
  public final EventType event;

  // Key data to be generated.
  public final KeyData[] keyData;

  // Labels by index. A single label applies to every index.
  private final String[] labels;

  // Values by index. A single value applies to every index.
  private final int[] intValues;

  public final boolean repeatable;

  public final boolean focusable;

  public final int flags;

  public final boolean enabled;

  public final int count;

  /**
   * Returns the backing array itself, so changes to it show in the definition.
   */
  public static String[] getLabels(ActionDef actionDef) {
    return actionDef.labels;
  }

  public static int[] getIntValues(ActionDef actionDef) {
    return actionDef.intValues;
  }

  /**
   * labels and intValues are taken from the builder by reference.
   */
  public ActionDef(ActionDefBuilder builder) {
    this.event = builder.actionType;
    this.keyData = builder.toKeyData();
    this.labels = builder.popupLabels;
    this.intValues = builder.popupIcons;
    this.repeatable = builder.actionOnDown;
    this.focusable = builder.repeatable;
    this.flags = builder.popupLayout;
    this.enabled = builder.alwaysShowPopup;
    this.count = builder.backgroundLevel;
  }

  private ActionDef() {
    this.event = null;
    this.keyData = null;
    this.labels = null;
    this.intValues = null;
    this.repeatable = false;
    this.focusable = false;
    this.flags = 0;
    this.enabled = false;
    this.count = 0;
  }

  /**
   * Only index 0 is looked at. EMPTY gives false because its labels and values are null.
   */
  public boolean hasValue() {
    return getLabel(0) != null || getValue(0) != 0;
  }

  /** Returns whether this action generates key data; EMPTY does not. */
  public boolean isValid() {
    return keyData != null && keyData.length > 0;
  }

  /**
   * Only the first key data is returned.
   */
  public KeyData getKeyData() {
    return keyData[0];
  }

  /** Returns the label by the index. */
  public String getLabel(int index) {
    if (labels == null || index < 0) {
      return null;
    }
    // A single label is used for every index.
    index = (labels.length <= 1) ? 0 : index;
    // With labels {"a"}, getLabel(3) gives "a". With {"a","b"}, getLabel(1) gives "b".
    return labels[index];
  }

  /** Returns the key data value by the index. */
  public int getValue(int index) {
    if (intValues == null || index < 0) {
      return 0;
    }
    // A single value is used for every index.
    index = (intValues.length <= 1) ? 0 : index;
    // With values {7}, getValue(3) gives 7. With {7,9}, getValue(1) gives 9.
    return intValues[index];
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ParcelUtil.writeEnum(dest, event);
    // -1 marks a null array, so it stays distinct from an empty one, which writes 0.
    if (keyData == null) {
      dest.writeInt(-1);
    } else {
      dest.writeInt(keyData.length);
      for (KeyData data : keyData) {
        data.writeToParcel(dest, flags);
      }
    }
    ParcelUtil.writeBoolean(dest, repeatable);
    ParcelUtil.writeBoolean(dest, focusable);
    ParcelUtil.writeBoolean(dest, enabled);
    // this.flags is needed because the parameter flags hides the field.
    dest.writeInt(this.flags);
    dest.writeStringArray(labels);
    dest.writeIntArray(intValues);
    dest.writeInt(count);
  }

  public static final Parcelable.Creator CREATOR = new ActionDefCreator();

  /**
   * Fields are read in exactly the order writeToParcel writes them, so reordering one side breaks
   * the other.
   */
  public ActionDef(Parcel in) {
    this.event = (EventType) ParcelUtil.readEnum(in, EventType.values());
    this.keyData = (KeyData[]) ParcelUtil.readParcelableArray(in, KeyData.CREATOR);
    this.repeatable = ParcelUtil.readBoolean(in);
    this.focusable = ParcelUtil.readBoolean(in);
    this.enabled = ParcelUtil.readBoolean(in);
    this.flags = in.readInt();
    this.labels = in.createStringArray();
    this.intValues = in.createIntArray();
    this.count = in.readInt();
  }
}
