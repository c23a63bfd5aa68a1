package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;

/**
 * Creates action definitions from a Parcel through the ActionDef parcel constructor.
 */
public final class ActionDefCreator implements Parcelable.Creator<ActionDef> {
  @Override
  public ActionDef createFromParcel(Parcel source) {
    return new ActionDef(source);
  }

  @Override
  public ActionDef[] newArray(int size) {
    return new ActionDef[size];
  }
}
