// Stand-in for the start-up call of an outside SDK whose code is not part of this project: it only
// records that the SDK was started and with which arguments.
package defaultpackage;

import android.content.Context;

public class SdkInitializer {
    private static boolean initialized;

    public static void init(Context context, int channel, int flags, Object options) {
        initialized = true;
        Logger.d("SdkInitializer", "init channel=" + channel + " flags=" + flags);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
