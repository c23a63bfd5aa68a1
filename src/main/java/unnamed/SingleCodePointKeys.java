/*
 * Lazily builds one process-wide set of code points from the soft keys of the keyboard definition
 * KEYBOARD_ID. A key is recorded when its first label is exactly one code point below 65536.
 * contains() answers true for those, and for every code point of 65536 or above. If the definition
 * fails to load, the set stays empty and only the 65536-and-above rule applies.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Stores all single code point keys loaded from a keyboard definition.
 */
public final class SingleCodePointKeys {
    private static SingleCodePointKeys instance;

    public static final int KEYBOARD_ID = ColorResIds.colorResId;
    
    // Unique code points for single code point keys.
    private SparseBooleanArray singleCodePoints = new SparseBooleanArray();

    public static synchronized SingleCodePointKeys getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton does not hold on to the caller's
            // context.
            instance = new SingleCodePointKeys(context.getApplicationContext(), KEYBOARD_ID);
        }
        return instance;
    }

    private SingleCodePointKeys(Context context, int keyboardId) {
        try {
            for (SoftKeyDef keyDef : (KeyboardDefinitionLoader.getInstance(context)).loadSoftKeys(keyboardId).softKeys) {
                // Only the first label matters, and keys with no labels are skipped; a label that
                // is not a String throws ClassCastException, which is not caught.
                if (keyDef.labels.length > 0) {
                    final String label = (String) keyDef.labels[0];
                    if (label.codePointCount(0, label.length()) == 1) {
                        int codePoint = ((String) keyDef.labels[0]).codePointAt(0);
                        // Code points of 65536 and above are not stored because contains() already
                        // returns true for all of them.
                        if (codePoint < 65536) {
                            singleCodePoints.append(codePoint, true);
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            // Punt
        }
    }

    /**
     * Find out if the given code point represent single code point keys.
     */
    public boolean contains(int codePoint) {
        // For example, 97 is found only if a key's first label was that code point, while 128512
        // is always true.
        return codePoint >= 65536 || this.singleCodePoints.get(codePoint);
    }
}
