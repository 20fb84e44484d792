package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evvemex.camera.share.view.ShareImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing pictures with other apps: which apps take them, and handing them over.
 */
public class ShareHelper {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, which is
            // read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The apps that take several pictures at once, at most cols x rows of them.
     */
    public static List<ShareImageItem.ItemData> buildGridItems(Context context, int cols, int rows) {
        PackageManager pm = context.getPackageManager();
        List<ShareImageItem.ItemData> items = new ArrayList<>();
        // The empty URI list only shapes the query intent; matching depends on its action and
        // type.
        for (ResolveInfo info : pm.queryIntentActivities(shareIntent(new ArrayList<Uri>()), 0)) {
            // Checked before adding, so a 4 x 2 grid stops at 8 apps, and a zero row or column
            // count gives an empty list.
            if (items.size() >= cols * rows) {
                break;
            }
            items.add(new ShareImageItem.ItemData(info.activityInfo.packageName, info.activityInfo.name,
                    String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
        }
        return items;
    }

    /**
     * Hands the pictures to the app's share screen; false when it cannot be started.
     */
    public static boolean launchShare(Context context, String packageName, String activityName,
                                      ArrayList<Uri> uris, int cols, int rows) {
        if (uris == null || uris.isEmpty()) {
            return false;
        }
        Intent intent = shareIntent(uris);
        intent.setComponent(new ComponentName(packageName, activityName));
        // Lets the target app read the content URIs passed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static Intent shareIntent(ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return intent;
    }
}
