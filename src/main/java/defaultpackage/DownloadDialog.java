/*
 * Builds a progress dialog for one StoreOnlineBean and ties it to DownloadManager. On creation it
 * registers a DownloadListener and seeds the bar from the manager's stored progress; on dismiss it
 * removes the listener. Progress and error events arrive on the download thread and are moved to
 * the UI thread with ThreadPool.runUITask before any view is touched. close is the single exit:
 * the finished flag makes the success callbacks fire at most once, and onDismiss reports whether
 * the dialog went away without such an end.
 */
package defaultpackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.money.common.utils.thread.ThreadPool;

/**
 * Shows a template's download progress; it closes itself when the download ends. Closing it
 * does not stop the download.
 */
public class DownloadDialog extends DialogFragment {

    public static final String TAG = "download_dialog";

    /**
     * What the dialog's opener hears: the user's choice or the download's end, and the dialog
     * closing.
     */
    public interface DownloadDialogCallback {
        default void onChoice(boolean yes, boolean autoShow) {
        }

        default void onDismiss() {
        }

        default void onConfirm() {
        }

        default void onDismiss(boolean changedBySys, boolean userClick) {
        }
    }

    private StoreOnlineBean bean;
    private DownloadDialogCallback callback;
    private ProgressBar progressBar;
    /**
     * Set by the first close call, after which later calls return early. onDismiss passes
     * !finished as userClick.
     */
    private boolean finished;
    /**
     * Filters by package name because DownloadManager sends every package's events to every
     * registered listener.
     */
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public String getPkgName() {
            return bean.getPkgName();
        }

        @Override
        public void onProgress(String pkgName, final int progress) {
            if (bean.getPkgName().equals(pkgName)) {
                ThreadPool.runUITask(() -> onDownloadProgress(progress));
            }
        }

        @Override
        public void onError(String pkgName) {
            if (bean.getPkgName().equals(pkgName)) {
                ThreadPool.runUITask(() -> close(false));
            }
        }
    };

    /**
     * bean and callback live only in fields, not in arguments. A fragment re-created by the system
     * therefore has them null and dismisses itself in onCreateDialog.
     */
    public static DownloadDialog show(Activity activity, StoreOnlineBean bean, DownloadDialogCallback callback) {
        DownloadDialog dialog = new DownloadDialog();
        dialog.bean = bean;
        dialog.callback = callback;
        dialog.show(activity.getFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(getActivity());
        hint.setText(R.string.frames_download_hint);
        content.addView(hint);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        content.addView(progressBar);
        // Without a bean there is nothing to show or listen for, so the dialog dismisses itself.
        // The builder below still runs and uses an empty title.
        if (bean == null) {
            dismissAllowingStateLoss();
        } else {
            // getProgress returns -1 for a package with no download, and ProgressBar clamps that
            // to 0.
            progressBar.setProgress(DownloadManager.getInstance().getProgress(bean.getPkgName()));
            DownloadManager.getInstance().addDownloadListener(listener);
            // the download may have ended before the dialog came up
            final int status = DownloadManager.getInstance().getStatus(bean.getPkgName());
            if (status == DownloadManager.STATUS_DONE || status == DownloadManager.STATUS_FAILED) {
                // Deferred with runUITask so that close runs after onCreateDialog has returned the
                // dialog.
                ThreadPool.runUITask(() -> close(status == DownloadManager.STATUS_DONE));
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(bean == null ? "" : bean.getName())
                .setView(content)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only reports the choice. The AlertDialog button dismisses the
                        // dialog, and the download keeps running.
                        if (callback != null) {
                            callback.onChoice(false, false);
                        }
                    }
                })
                .create();
    }

    public int getProgress() {
        return progressBar == null ? 0 : progressBar.getProgress();
    }

    private void onDownloadProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        // Progress reaches 100 only after DownloadManager has saved the template, so this is the
        // success path.
        if (progress >= 100) {
            close(true);
        }
    }

    private void close(boolean done) {
        if (finished) {
            return;
        }
        finished = true;
        // onConfirm and then onChoice(true, true) go out only on success. A failure closes the
        // dialog without them.
        if (done && callback != null) {
            callback.onConfirm();
            callback.onChoice(true, true);
        }
        // close may run after the fragment has left its manager, in which case dismissing is
        // skipped.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing the listener here covers every way of closing, including Cancel and back.
        DownloadManager.getInstance().removeDownloadListener(listener);
        if (callback != null) {
            callback.onDismiss();
            // userClick is true when no download end closed the dialog first, e.g. Cancel or back.
            callback.onDismiss(false, !finished);
        }
    }
}
