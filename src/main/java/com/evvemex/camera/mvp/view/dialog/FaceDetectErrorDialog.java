/*
 * Presents a non-cancelable two-button dialog whose buttons each dismiss it and then run one of
 * the two Runnables given to show(). Both buttons go through close(), so dismissal always comes
 * before the action.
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
 * Tells the user that no usable face was found in the photo. Retry runs the retry action (back to
 * the camera); close runs the close action. functionName names the feature for the record.
 */
public class FaceDetectErrorDialog extends DialogFragment {

    private Runnable closeAction;
    private Runnable retryAction;

    /**
     * Requires a FragmentActivity. The two actions are kept in plain fields, not in the argument
     * Bundle; functionName goes into the arguments under "function".
     */
    public static FaceDetectErrorDialog show(Activity activity, Runnable closeAction, Runnable retryAction,
                                             String functionName) {
        FaceDetectErrorDialog dialog = new FaceDetectErrorDialog();
        Bundle args = new Bundle();
        args.putString("function", functionName);
        dialog.setArguments(args);
        dialog.closeAction = closeAction;
        dialog.retryAction = retryAction;
        dialog.setCancelable(false);
        dialog.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "FaceDetectErrorDialog");
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_dialog_face_detect_error, container, false);
        view.findViewById(R.id.camera_tv_retry).setOnClickListener(v -> close(retryAction));
        view.findViewById(R.id.camera_tv_close).setOnClickListener(v -> close(closeAction));
        return view;
    }

    /**
     * Either action may be null, in which case the button only dismisses the dialog.
     */
    private void close(Runnable action) {
        dismissAllowingStateLoss();
        if (action != null) {
            action.run();
        }
    }
}
