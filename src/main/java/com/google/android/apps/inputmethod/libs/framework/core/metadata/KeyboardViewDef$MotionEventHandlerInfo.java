package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MotionEventHandlerInfoCreator;

/**
 * Info of a MotionEventHandler that should be registered on the view.
 */
public class KeyboardViewDef$MotionEventHandlerInfo implements Parcelable {
  public final String eventName;
  public final String handlerName;
  public final boolean consumesEvent;

  /**
   * Holds the event name, handler name and whether the handler consumes the event.
   */
  public KeyboardViewDef$MotionEventHandlerInfo(String eventName, String handlerName, boolean consumesEvent) {
    this.eventName = eventName;
    this.handlerName = handlerName;
    this.consumesEvent = consumesEvent;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is eventName, handlerName, then consumesEvent. The Parcel constructor reads
    // them in that same order.
    dest.writeString(eventName);
    dest.writeString(handlerName);
    ParcelUtil.writeBoolean(dest, consumesEvent);
  }

  public static final Parcelable.Creator CREATOR =
      new MotionEventHandlerInfoCreator();

  public KeyboardViewDef$MotionEventHandlerInfo(Parcel in) {
    this.eventName = in.readString();
    this.handlerName = in.readString();
    this.consumesEvent = ParcelUtil.readBoolean(in);
  }
}
