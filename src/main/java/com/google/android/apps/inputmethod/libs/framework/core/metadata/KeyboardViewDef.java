/*
 * Defines one keyboard view: its id, type, mode and sticky flag, its soft keys and key arrays by
 * id, its key mapping and its motion-event handler infos. For parceling, every distinct soft key,
 * whether held by id or only inside an array, is written once to a flat list. Key arrays and the
 * key mapping are then written as indexes into that list. On reading, the keys are rebuilt first
 * and those indexes are resolved against the same list. The builder constructor takes over the
 * builder's sparse arrays and clears the builder's references to them.
 */
package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CandidateContainer;
import unnamed.KeyMappingDefCreator;
import unnamed.KeyMappingDefWriter;
import unnamed.KeyboardViewDefBuilder;
import unnamed.KeyboardViewDefCreator;
import unnamed.MapFactory;
import unnamed.MotionEventHandlerInfoCreator;
import unnamed.SoftKeyArrayConverter;

/**
 * KeyboardViewDef built from a KeyboardViewDefBuilder. It takes over the builder's soft keys and
 * key arrays, and the builder's references to them are cleared.
 */
public class KeyboardViewDef implements Parcelable {
  // View id for defining keyboard view hierarchy
  public final int viewId;

  public final CandidateContainer viewType;

  public final int mode;

  public final boolean sticky;

  // SoftKeys contained by this view, indexed by keyId.
  private SparseArray softKeysById;

  // SoftKey arrays contained by this view.
  private SparseArray keyArraysById;

  public final KeyMappingDef keyMapping;

  public final MotionEventHandlerInfo[] motionEventHandlers;

  public KeyboardViewDef(KeyboardViewDefBuilder builder) {
    this.viewId = builder.viewId;
    this.viewType = builder.viewType;
    this.mode = builder.mode;
    this.sticky = builder.sticky;
    // The builder's field is nulled next, so this view alone holds the array of soft keys.
    this.softKeysById = builder.softKeysById;
    builder.softKeysById = null;
    this.keyArraysById = builder.keyArraysById;
    builder.keyArraysById = null;
    this.keyMapping = builder.keyMappingBuilder.build();
    // An empty handler list is stored as null rather than as an empty array.
    this.motionEventHandlers = !builder.motionEventHandlers.isEmpty()
        ? (MotionEventHandlerInfo[]) builder.motionEventHandlers.toArray(
            new MotionEventHandlerInfo[builder.motionEventHandlers.size()])
        : null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(viewId);
    ParcelUtil.writeEnum(dest, viewType);
    dest.writeInt(mode);
    ParcelUtil.writeBoolean(dest, sticky);

    // Convert and write soft key mapping to arrays
    HashMap<SoftKeyDef, Integer> softKeyMap = MapFactory.newHashMap();
    List<SoftKeyDef> softKeyList = new ArrayList<>();

    // Keys held by id get the first indexes, in the sparse array's order.
    if (softKeysById != null) {
      int mapSize = softKeysById.size();
      for (int i = 0; i < mapSize; i++) {
        SoftKeyDef key = (SoftKeyDef) softKeysById.valueAt(i);
        softKeyMap.put(key, softKeyList.size());
        softKeyList.add(key);
      }
    }
    if (keyArraysById != null) {
      int mapSize = keyArraysById.size();
      for (int i = 0; i < mapSize; i++) {
        SoftKeyDef[] keyArray = (SoftKeyDef[]) keyArraysById.valueAt(i);
        for (SoftKeyDef key : keyArray) {
          // Keys reached only through arrays are appended after those. With keys A and B by id and
          // an array [B, C], the list becomes A, B, C, and the array can be given as indexes 1 and
          // 2.
          if (!softKeyMap.containsKey(key)) {
            softKeyMap.put(key, softKeyList.size());
            softKeyList.add(key);
          }
        }
      }
    }
    // The list goes before the index arrays and the key mapping, since the reader needs it to
    // resolve their indexes.
    ParcelUtil.writeList(dest, softKeyList, flags);
    ParcelUtil.writeIntSparseArray(dest,
        SoftKeyArrayConverter.toIndexArrays(keyArraysById, softKeyMap));
    // The writer gets the same key-to-index map, so the mapping refers to keys by their list
    // positions.
    KeyMappingDefWriter writer = new KeyMappingDefWriter(softKeyMap);
    writer.writeKeyMappingDef(dest, keyMapping, flags);

    ParcelUtil.writeParcelableArrayWithWriter(dest, motionEventHandlers, flags, null);
  }

  public static final Parcelable.Creator CREATOR = new KeyboardViewDefCreator();

  public KeyboardViewDef(Parcel in) {
    this.viewId = in.readInt();
    this.viewType = (CandidateContainer) ParcelUtil.readEnum(in, CandidateContainer.values());
    this.mode = in.readInt();
    this.sticky = ParcelUtil.readBoolean(in);

    // Fetch soft key mapping from parcel
    SoftKeyDef[] softKeyList =
        (SoftKeyDef[]) ParcelUtil.readParcelableArray(in, SoftKeyDef.CREATOR);
    // A key with keyId 0 is left out of softKeysById, but the index arrays and key mapping that
    // refer to it can still reach it.
    softKeysById = new SparseArray<>();
    if (softKeyList != null) {
      for (SoftKeyDef key : softKeyList) {
        if (key.keyId != 0) {
          softKeysById.put(key.keyId, key);
        }
      }
    }
    // The indexes are resolved against the list in the order writeToParcel built it.
    keyArraysById = SoftKeyArrayConverter.fromIndexArrays(
        ParcelUtil.readIntSparseArray(in), softKeyList);

    KeyMappingDefCreator creator = new KeyMappingDefCreator(softKeyList);
    this.keyMapping = creator.readKeyMappingDef(in);
    this.motionEventHandlers = (MotionEventHandlerInfo[])
        ParcelUtil.readParcelableArray(in, MotionEventHandlerInfo.CREATOR);
  }

  /**
   * Info of a MotionEventHandler that should be registered on the view.
   */
  public static class MotionEventHandlerInfo implements Parcelable {
    public final String eventName;
    public final String handlerName;
    public final boolean consumesEvent;

    public MotionEventHandlerInfo(String eventName, String handlerName, boolean consumesEvent) {
      this.eventName = eventName;
      this.handlerName = handlerName;
      this.consumesEvent = consumesEvent;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Two strings, then a boolean, which the Parcel constructor below reads back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(eventName);
      dest.writeString(handlerName);
      ParcelUtil.writeBoolean(dest, consumesEvent);
    }

    public static final Parcelable.Creator CREATOR =
        new MotionEventHandlerInfoCreator();

    public MotionEventHandlerInfo(Parcel in) {
      this.eventName = in.readString();
      this.handlerName = in.readString();
      this.consumesEvent = ParcelUtil.readBoolean(in);
    }
  }
}
