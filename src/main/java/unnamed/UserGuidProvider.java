/*
 * Keeps one random user GUID in preferences under "user_guid" and returns it without dashes. A
 * stored value is normalized to the 36-character dashed form, and written back, the first time it
 * is read.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public final class UserGuidProvider {
    // Returns the stored GUID in dashed form, migrating a 32-char form or creating a new one.
    private static synchronized String getFormattedGuid(Context context) {
        String sb;
        synchronized (UserGuidProvider.class) {
            PreferenceStore clientPreferences = PreferenceStore.getInstance(context);
            String guid = clientPreferences.getString("user_guid");
            // A 32-character value is split into groups of 8, 4, 4, 4 and 12 characters joined by
            // dashes, giving 36 characters, and the result is stored.
            if (guid.length() == 32) {
                StringBuilder sb2 = new StringBuilder(36);
                sb2.append(guid.subSequence(0, 8)).append("-").append(guid.subSequence(8, 12)).append("-").append(guid.subSequence(12, 16)).append("-").append(guid.subSequence(16, 20)).append("-").append(guid.subSequence(20, 32));
                guid = sb2.toString();
                clientPreferences.putString("user_guid", guid);
            } else if (guid.length() != 36) {
                guid = UUID.randomUUID().toString();
                clientPreferences.putString("user_guid", guid);
            }
            sb = guid;
        }
        return sb;
    }

    public static synchronized String getGuid(Context context) {
        // Removes the dashes, so a 36-character dashed UUID string comes back as 32 characters.
        return getFormattedGuid(context).replace("-", "");
    }
}
