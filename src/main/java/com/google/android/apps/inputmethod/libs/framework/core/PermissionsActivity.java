/*
 * Requests runtime permissions for callers that may not be activities. startPermissionsRequest
 * packs the permissions and a request code into the intent. The activity then requests them once
 * in onResume, passes the result to FeaturePermissionsManager and finishes. A request code of -1
 * means no request is pending. The pending code is saved across recreation so a restored activity
 * does not ask a second time.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.PermissionUtils;
import unnamed.PermissionsResultListener;

public final class PermissionsActivity extends Activity implements PermissionsResultListener {
   /**
    * -1 marks that no permission request is in flight.
    */
   private int requestCode = -1;

   public static void startPermissionsRequest(Context context, int requestCode, String... permissions) {
      Intent intent = new Intent(context.getApplicationContext(), PermissionsActivity.class);
      intent.putExtra("requested_permissions", permissions);
      intent.putExtra("request_code", requestCode);
      // A new task is required when the context is not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      context.startActivity(intent);
   }

   @Override
   protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      int savedRequestCode;
      // A restored instance picks up the pending code, so onResume skips a request that is already
      // in flight.
      if(savedInstanceState != null) {
         savedRequestCode = savedInstanceState.getInt("request_code", -1);
      } else {
         savedRequestCode = -1;
      }

      this.requestCode = savedRequestCode;
   }

   @Override
   protected final void onResume() {
      super.onResume();
      // onResume can run again after the permission dialog closes; the sentinel check keeps that
      // from starting a second request.
      if(this.requestCode == -1) {
         // Relies on the extras put in by startPermissionsRequest; an intent started any other way
         // may have none.
         Bundle extras = this.getIntent().getExtras();
         String[] permissions = extras.getStringArray("requested_permissions");
         int code = extras.getInt("request_code");
         this.requestCode = code;
         PermissionUtils.requestPermissions(this, permissions, code);
      }
   }

   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // The pending marker is cleared before the result is forwarded with the code the system
      // reported.
      this.requestCode = -1;
      FeaturePermissionsManager.getInstance(this).onPermissionsResult(requestCode, permissions, grantResults);
      this.finish();
   }

   @Override
   protected final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saves the pending code, which is -1 when nothing is outstanding.
      outState.putInt("request_code", this.requestCode);
   }
}
