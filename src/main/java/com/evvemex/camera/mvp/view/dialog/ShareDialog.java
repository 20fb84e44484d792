/*
 * Previews an image file in a dialog and, on confirm, sends it to another app through an
 * ACTION_SEND chooser with a FileProvider uri. The Bitmap entry first writes a JPEG into
 * cache/share, while the path entry uses an existing file. Both end in the private show(), which
 * builds and displays the dialog.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvemex.camera.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the picture to share and hands it to the system share sheet. A bitmap is first written as
 * a JPEG under the cache dir; a file path is shared as it is.
 */
public class ShareDialog extends Dialog {
    private final Activity activity;
    private final String path;
    private final String type;
    private final String tag;

    private ShareDialog(Activity activity, String path, String type, String tag) {
        super(activity);
        this.activity = activity;
        this.path = path;
        this.type = type;
        this.tag = tag;
        setContentView(R.layout.reports_dialog_share);
        ImageView preview = findViewById(R.id.iv_share_preview);
        preview.setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.tv_share_confirm).setOnClickListener(this::onShareClick);
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    public String getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns null after a toast when the bitmap is null, the activity is finishing, or the file
     * cannot be written; a failed mkdirs shows up as the stream's exception. The name is the tag
     * plus the current millis, so tag "report" at 12345 ms gives share/report12345.jpg, written at
     * quality 95 and sent as image/jpeg.
     */
    public static ShareDialog show(Activity activity, Bitmap bitmap, String tag) {
        if (bitmap == null || activity.isFinishing()) {
            Toast.makeText(activity, R.string.share_failed_inner_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, tag + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.share_failed_inner_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        return show(activity, file.getAbsolutePath(), "jpeg", tag);
    }

    /**
     * The MIME subtype doubles as the tag, so share(a, p, "png") sends image/png with tag "png".
     */
    public static ShareDialog share(Activity activity, String path, String type) {
        return show(activity, path, type, type);
    }

    private static ShareDialog show(Activity activity, String path, String type, String tag) {
        ShareDialog dialog = new ShareDialog(activity, path, type, tag);
        dialog.show();
        return dialog;
    }

    private void onShareClick(View v) {
        // The authority is the package name plus ".fileprovider" and must match a provider the app
        // declares. The file must also lie under a path that provider exposes, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/" + type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.reports_share)));
        dismiss();
    }
}
