/*
 * Watches package installs and removals and reports them to registered listeners. Each listener
 * gets its own broadcast receiver, kept in a static map so unregister can find it. The receiver is
 * registered on the application context, so it outlives any screen; each register therefore needs
 * a matching unregister with the same listener.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells listeners when an app package is installed on or removed from the device.
 */
public class PluginManager {

    public interface PluginListener {
        void onPluginInstalled(String pkgName);

        void onPluginRemoved(String pkgName);
    }

    /**
     * Keyed by listener, so registering the same or a null listener twice adds nothing; the
     * synchronized statics guard it.
     */
    private static final Map<PluginListener, BroadcastReceiver> receivers = new HashMap<>();

    public static synchronized void register(Context context, final PluginListener listener) {
        if (listener == null || receivers.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // The broadcast's data is a package URI such as "package:com.example.app", whose
                // scheme-specific part is the bare package name.
                String pkgName = data == null ? null : data.getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    listener.onPluginInstalled(pkgName);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                        && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    listener.onPluginRemoved(pkgName);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(receiver, filter);
        receivers.put(listener, receiver);
    }

    public static synchronized void unregister(Context context, PluginListener listener) {
        BroadcastReceiver receiver = receivers.remove(listener);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }
}
