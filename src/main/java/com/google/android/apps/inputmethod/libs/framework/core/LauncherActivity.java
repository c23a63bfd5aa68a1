/*
 * Runs as a screen with no layout of its own. In debug builds it first deletes cached keyboard
 * data, snapshots and prefixed cache files. It then opens this input method's settings activity if
 * one is declared, and finishes in every case.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodInfo;

import com.google.android.apps.inputmethod.libs.framework.keyboard.KeyboardSnapshotTaker;

import unnamed.DebugFlags;
import unnamed.InputMethodInfoLookup;

public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context applicationContext = this.getApplicationContext();
        // The cleanup runs only when the debug flag is set. Besides the two helper deletions, it
        // removes any private file whose name starts with the given prefix.
        if (DebugFlags.debug) {
            KeyboardDefManager.deleteCacheFiles(applicationContext);
            KeyboardSnapshotTaker.deleteSnapshots(applicationContext);
            String[] fileList = applicationContext.fileList();
            int i = 0;
            int n = fileList.length;
            while (i < n) {
                String fileName = fileList[i];
                if (fileName.startsWith("cache_unicode_renderable_manager_")) {
                    applicationContext.deleteFile(fileName);
                }
                i++;
            }
        }
        // The lookup can return null, and a found entry may declare no settings activity; either
        // way nothing is started.
        InputMethodInfo item = new InputMethodInfoLookup(this).findInputMethodInfo();
        String settingsActivity;
        if(item != null) {
        	 settingsActivity = item.getSettingsActivity();
        }else {
        	settingsActivity = null;
        }
        String s = settingsActivity;
        if (s != null) {
            Intent intent = new Intent();
            intent.setClassName(applicationContext, s);
            // A new task is requested for the settings screen, which is started from the
            // application context's package.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
        // Finishing unconditionally means this activity never stays on screen, whether or not a
        // settings activity was found.
        this.finish();
    }
}
