/*
 * Binds a CheckBox to a boolean preference whose key and default come from the pref_key and
 * default XML attributes. After inflation it installs a PreferenceCheckBoxListener and loads the
 * stored value. It reloads the value each time its window regains focus.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import unnamed.AttributeReader;
import unnamed.PreferenceCheckBoxListener;
import unnamed.PreferenceStore;

public class PreferenceCheckBox extends CheckBox {
   private boolean defaultValue;
   public String prefKey;

   /**
    * This constructor reads no attributes, so prefKey stays null and the default stays false.
    */
   public PreferenceCheckBox(Context context) {
      super(context);
   }

   public PreferenceCheckBox(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.readAttributes(context, attrs);
   }

   public PreferenceCheckBox(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.readAttributes(context, attrs);
   }

   private void readAttributes(Context context, AttributeSet attrs) {
      this.prefKey = AttributeReader.readStringAttributeByName(context, attrs, (String)null, "pref_key");
      this.defaultValue = AttributeReader.readBooleanAttribute(context, attrs, (String)null, "default", false);
   }

   private void updateChecked() {
      // Uses the attribute default when the preference has no stored value.
      this.setChecked(PreferenceStore.getInstance(this.getContext()).getBoolean(this.prefKey, this.defaultValue));
   }

   @Override
   protected void onFinishInflate() {
      // The listener is installed before the state is loaded, so the initial setChecked call also
      // reaches it whenever the checked state changes.
      this.setOnCheckedChangeListener(new PreferenceCheckBoxListener(this));
      this.updateChecked();
   }

   @Override
   public void onWindowFocusChanged(boolean hasWindowFocus) {
      super.onWindowFocusChanged(hasWindowFocus);
      // Reloading on focus picks up values changed elsewhere while the window was in the
      // background.
      if(hasWindowFocus) {
         this.updateChecked();
      }

   }
}
