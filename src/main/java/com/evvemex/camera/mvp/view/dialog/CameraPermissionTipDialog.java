/*
 * Shows a non-cancelable three-button dialog over a FragmentActivity and reports the chosen button
 * through one OnActionListener. Callers open it with show() and then attach the listener to the
 * returned instance. Every button dismisses the dialog before calling the listener, and with no
 * listener set the dialog simply closes.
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
 * Shown when the camera permission is refused: grant it after all, use the album instead, or
 * close the camera page. It can't be cancelled; each button closes it and tells the listener.
 */
public class CameraPermissionTipDialog extends DialogFragment {

    public interface OnActionListener {
        void onGrant();

        void onAlbum();

        void onClose();
    }

    private OnActionListener listener;

    /**
     * The activity must be a FragmentActivity or the cast throws. showNow adds the fragment
     * synchronously, so the returned dialog is already attached when setOnActionListener is called
     * on it.
     */
    public static CameraPermissionTipDialog show(Activity activity) {
        CameraPermissionTipDialog dialog = new CameraPermissionTipDialog();
        dialog.setCancelable(false);
        dialog.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "CameraPermissionTipDialog");
        return dialog;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_dialog_permission_tip, container, false);
        // Dismissing before the callback lets the listener open another screen or dialog without
        // this one still on top. dismissAllowingStateLoss also goes through after the activity has
        // saved its state.
        view.findViewById(R.id.camera_tv_grant).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onGrant();
            }
        });
        view.findViewById(R.id.camera_tv_album).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onAlbum();
            }
        });
        view.findViewById(R.id.camera_tv_close).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClose();
            }
        });
        return view;
    }
}
