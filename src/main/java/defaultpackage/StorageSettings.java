/*
 * Reads one flag from the private "storage_settings" preferences each time it is asked.
 */
package defaultpackage;

import android.content.Context;

/**
 * Whether the photo save location is checked against the storage state (on unless switched off).
 */
public class StorageSettings {

    public static boolean isStorageCheckEnabled() {
        // The default of true is used while the flag has never been written.
        return AppContext.getContext().getSharedPreferences("storage_settings", Context.MODE_PRIVATE)
                .getBoolean("storage_check", true);
    }
}
