package unnamed;

import android.util.SparseArray;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef.MotionEventHandlerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one {@code <keyboard_view>} of a keyboard definition for a {@link KeyboardViewDef}:
 * its id, container, layout, key mappings and motion-event handlers. The soft keys of the
 * keyboard are given to it when it is built.
 */
public final class KeyboardViewDefBuilder {
  public int viewId;
  public CandidateContainer viewType;
  public int mode;
  public boolean sticky;
  public SparseArray softKeysById;
  public SparseArray keyArraysById;
  public final KeyMappingDefBuilder keyMappingBuilder = new KeyMappingDefBuilder();
  public final List<MotionEventHandlerInfo> motionEventHandlers =
      new ArrayList<MotionEventHandlerInfo>();

  /**
   * The keyboard's soft keys by id and soft-key lists by id, shared by all its views; the key
   * mappings look soft keys up in them while they are read.
   */
  private final SparseArray sharedSoftKeys;
  private final SparseArray sharedKeyArrays;

  KeyboardViewDefBuilder(SparseArray sharedSoftKeys, SparseArray sharedKeyArrays) {
    this.sharedSoftKeys = sharedSoftKeys;
    this.sharedKeyArrays = sharedKeyArrays;
    keyMappingBuilder.setSoftKeyDefs(sharedSoftKeys);
    keyMappingBuilder.setSoftKeyDefGroups(sharedKeyArrays);
  }

  /** Builds the view definition, which takes its own copy of the keyboard's soft keys. */
  public KeyboardViewDef build() {
    softKeysById = sharedSoftKeys.clone();
    keyArraysById = sharedKeyArrays.clone();
    return new KeyboardViewDef(this);
  }
}
