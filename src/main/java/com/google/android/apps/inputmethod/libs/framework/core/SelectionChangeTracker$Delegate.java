/*
 * Receives each selection change with its attributed source, selection length and composing
 * extents.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import unnamed.KeyTarget;

public interface SelectionChangeTracker$Delegate {
   void onSelectionChanged(KeyTarget source, int selectionLength, int composingBefore, int composingAfter);
}
