/*
 * Shows a non-cancelable two-button explanation and reports the choice through Callback: confirm
 * calls onConfirm and cancel calls onCancel. The caller shows it with show(), then sets the
 * callback. Each button dismisses the fragment before calling back.
 */
package com.evvemex.camera.mvp.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.camera.R;

/**
 * Explains why the camera permission is needed before the system asks for it. Continue goes on to
 * the request; close is the same as refusing.
 */
public class PermissionDescFragment extends DialogFragment {

    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    private Callback callback;

    /**
     * Needs a FragmentActivity. showNow attaches the fragment at once, so setCallback can follow
     * on the returned instance.
     */
    public static PermissionDescFragment show(Activity activity) {
        PermissionDescFragment fragment = new PermissionDescFragment();
        fragment.setCancelable(false);
        fragment.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "PermissionDescFragment");
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_fragment_permission_desc, container, false);
        // Dismissal comes first so the callback can move on to its next step with this dialog
        // already gone. Without a callback, the button only closes the dialog.
        view.findViewById(R.id.camera_tv_confirm).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
        view.findViewById(R.id.camera_tv_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        return view;
    }
}
