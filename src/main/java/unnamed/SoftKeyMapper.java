/*
 * Keeps a SoftKeyboardView's key definitions in step with a state bit mask. Base definitions come
 * from the view def, and an optional override KeyMappingDef layers its own on top: while an
 * override is set, base updates are staged in pendingDefs, overlaid by collectPending and written
 * by flushPending. Nothing is written until attach sets a view.
 */
package unnamed;

import android.util.SparseArray;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyMappingDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.StateToKeyMapping;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

public final class SoftKeyMapper {

  private final KeyboardViewDef viewDef;
  private final SparseArray pendingDefs;

  private  KeyMappingDef keyMapping;

  private  SoftKeyboardView keyboardView;

  private long state;

  public SoftKeyMapper(KeyboardViewDef viewDef) {
    this.state = 0;
    this.pendingDefs = new SparseArray();
    this.viewDef = viewDef;
  }

  public void attach(SoftKeyboardView view) {
    keyboardView = view;
    keyboardView.allocateDefTracking();
    // A zero change mask makes both apply steps visit every node, so the full base layout is
    // written before unset defs are cleared.
    applyStateDefs(0);  
    applyStateDefinitions(0);
    keyboardView.clearUnsetSoftKeyDefs();
  }

  public void setState(long newState, long changeMask) {
    // The state is stored first so getValue reads it. A node is refreshed when its defaultMask
    // shares a bit with changeMask, e.g. mask 0b10 hits defaultMask 0b110 but not 0b001.
    state = newState;
    applyStateDefs(changeMask);
    applyStateDefinitions(changeMask);
  }

  public void setMapping(KeyMappingDef nextMapping) {
    if (keyMapping != nextMapping) {
      if (keyMapping != null) {
        
      // Restore the view's own defs for the keys the previous mapping covered
      SparseArray curMap = viewDef.keyMapping.mappings;
      // For each node the old override covered, stage the base definition for the current state,
      // or null when the view def has none, so those keys drop the old override.
      SparseArray newMap = keyMapping.mappings;
        
        
      for (int i = 0, nodeCount = newMap.size(); i < nodeCount; ++i) {
        int nodeId = newMap.keyAt(i);
        StateToKeyMapping curMapping =  (StateToKeyMapping) curMap.get(nodeId);
        SoftKeyDef cur =
            curMapping == null ? null : (SoftKeyDef) curMapping.getValue(state);
        pendingDefs.put(nodeId, cur);
      }
      }
      keyMapping = nextMapping;
      collectPending();
      flushPending();
    }
  }

  private void applyStateDefs(long changeMask) {
    if (keyboardView == null) {
      return;
    }

    boolean nullMask = changeMask == 0;

      SparseArray mappings = viewDef.keyMapping.mappings;
    for (int i = 0, nodeCount = mappings.size(); i < nodeCount; ++i) {
      int nodeId =  mappings.keyAt(i);
        StateToKeyMapping mapper =  (StateToKeyMapping) mappings.valueAt(i);
      if (nullMask || ((mapper.defaultMask & changeMask) != 0)) {
        SoftKeyDef softKey = (SoftKeyDef) mapper.getValue(state); //Get the SoftKeyDef associated with the given state.
        
        // Without an override the base definition goes straight to the view; otherwise it is
        // staged so collectPending can overlay it before flushing.
        if (keyMapping == null) {
          keyboardView.setSoftKeyDef(nodeId, softKey);
        } else {
          pendingDefs.put(nodeId, softKey);
        }
      }
    }

    if (keyMapping != null) {
      collectPending();
      flushPending();
    }
  }

  private void collectPending() {
    if (keyMapping == null) {
      return;
    }

      SparseArray mappings =  keyMapping.mappings;
    for (int i = 0, nodeCount = mappings.size(); i < nodeCount; ++i) {
      int nodeId = mappings.keyAt(i);
        StateToKeyMapping mapper = (StateToKeyMapping) mappings.valueAt(i);

      // An override node applies when its defaultMask meets the current state or it defines state
      // 0; a null result leaves the staged base definition in place.
      if (((state & mapper.defaultMask) != 0) || mapper.getValue(0) != null) {
        SoftKeyDef softKey = (SoftKeyDef) mapper.getValue(state);
        if (softKey != null) {
          pendingDefs.put(nodeId, softKey);
        }
      }
    }
  }

  private void flushPending() {
    if (keyboardView != null) {
      for (int i = 0, nodeCount = pendingDefs.size(); i < nodeCount; ++i) {
        keyboardView.setSoftKeyDef(pendingDefs.keyAt(i), (SoftKeyDef) pendingDefs.valueAt(i));
      }
      // This is skipped when no view is attached, so staged definitions wait for a later flush.
      pendingDefs.clear(); //Removes all key-value mappings from this SparseArray.
    }
  }

  private void applyStateDefinitions(long changeMask) {
    if (keyboardView == null) {
      return;
    }

    boolean nullMask = changeMask == 0;

    SparseArray altMappings = viewDef.keyMapping.altMappings;
    for (int i = 0, nodeCount = altMappings.size(); i < nodeCount; ++i) {
      int nodeId = altMappings.keyAt(i);
        StateToKeyMapping mapper = (StateToKeyMapping) altMappings.valueAt(i);
      if (nullMask || ((mapper.defaultMask & changeMask) != 0)) {
        // Alt mappings give arrays and bypass both pendingDefs and the override.
        SoftKeyDef[] softKey = (SoftKeyDef[]) mapper.getValue(state);
        keyboardView.setSoftKeyDefs(nodeId, softKey);
      }
    }
  }
}
