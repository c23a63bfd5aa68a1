/*
 * Holds a keyboard's settings and an array of view definitions, built from a KeyboardDefBuilder,
 * which builds each of its view builders in turn, or from a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order. After every scalar field comes the view array,
 * written as a length, or -1 for null, followed by each view.
 */
package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.CandidateContainer;
import unnamed.KeyboardDefBuilder;
import unnamed.KeyboardDefCreator;
import unnamed.KeyboardType;
import unnamed.KeyboardViewDefBuilder;

/**
 * Keyboard definition holding the definitions of its views.
 */
public class KeyboardDef implements Parcelable {
  public final int layoutId;
  public final String locale;
  public final int orientation;
  public final long initialStates;
  public final float scale;
  public final long flagBits;
  public final String label;
  public final long lastModified;
  public final boolean enabled;
  public final KeyboardType keyboardType;
  public final int revision;

  private KeyboardViewDef[] viewDefs;

  public KeyboardDef(KeyboardDefBuilder builder) {
    this.layoutId = builder.layoutId;
    this.locale = builder.locale;
    this.orientation = builder.orientation;
    this.initialStates = builder.initialStates;
    this.scale = builder.scale;
    this.flagBits = builder.flagBits;
    this.label = builder.label;
    this.lastModified = builder.lastModified;
    this.enabled = builder.enabled;
    this.keyboardType = builder.keyboardType;
    this.revision = builder.revision;
    int viewCount = 0;
    // One slot per view builder, filled in the order of the builder's list.
    viewDefs = new KeyboardViewDef[viewCount + builder.viewBuilders.size()];
    int i = 0;
    for (KeyboardViewDefBuilder viewBuilder
        : (List<KeyboardViewDefBuilder>) builder.viewBuilders) {
      viewDefs[i++] = viewBuilder.build();
    }
  }

  /**
   * A linear scan that returns the first view matching both type and id, or null when none
   * matches; the enum type is compared by identity.
   */
  public KeyboardViewDef findViewDef(CandidateContainer viewType, int viewId) {
    for (KeyboardViewDef viewDef : viewDefs) {
      if (viewDef.viewType == viewType && viewDef.viewId == viewId) {
        return viewDef;
      }
    }
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(layoutId);
    dest.writeString(locale);
    dest.writeInt(orientation);
    dest.writeLong(initialStates);
    dest.writeFloat(scale);
    dest.writeLong(flagBits);
    dest.writeString(label);
    dest.writeLong(lastModified);
    // The boolean and the enum go through ParcelUtil, and the Parcel constructor reads them back
    // with the matching ParcelUtil calls at the same position.
    ParcelUtil.writeBoolean(dest, enabled);
    ParcelUtil.writeEnum(dest, keyboardType);
    dest.writeInt(revision);

    // -1 marks a null view array, as distinct from an empty one, which writes 0.
    if (viewDefs == null) {
      dest.writeInt(-1);
    } else {
      dest.writeInt(viewDefs.length);
      for (KeyboardViewDef def : viewDefs) {
        def.writeToParcel(dest, flags);
      }
    }
  }

  public static final Parcelable.Creator CREATOR = new KeyboardDefCreator();

  public KeyboardDef(Parcel in) {
    this.layoutId = in.readInt();
    this.locale = in.readString();
    this.orientation = in.readInt();
    this.initialStates = in.readLong();
    this.scale = in.readFloat();
    this.flagBits = in.readLong();
    this.label = in.readString();
    this.lastModified = in.readLong();
    this.enabled = ParcelUtil.readBoolean(in);
    this.keyboardType = (KeyboardType) ParcelUtil.readEnum(in, KeyboardType.values());
    this.revision = in.readInt();
    // Reads the length-prefixed view array that writeToParcel wrote last.
    this.viewDefs =
        (KeyboardViewDef[]) ParcelUtil.readParcelableArray(in, KeyboardViewDef.CREATOR);
  }
}
