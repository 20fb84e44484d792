/*
 * Builds a non-cancelable error dialog from three string resource ids kept in its argument Bundle
 * and two Runnables kept in fields. onCreateView reads the ids back to fill in the title and
 * buttons. Each visible button dismisses the dialog through close() before running its action.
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
import android.widget.TextView;

import com.evvemex.camera.R;

/**
 * Error dialog with a title and one or two buttons. It can't be cancelled; each button closes it
 * and runs its action. A cancel text of -1 leaves out the cancel button.
 */
public class FaceErrorDialog extends DialogFragment {

    private Runnable cancelAction;
    private Runnable confirmAction;

    /**
     * titleRes and confirmRes must be real string ids, since both are always applied. cancelRes
     * may be any value not above zero to drop the cancel button. Requires a FragmentActivity.
     */
    public static FaceErrorDialog show(Activity activity, int titleRes, int cancelRes, int confirmRes,
                                       Runnable cancelAction, Runnable confirmAction) {
        FaceErrorDialog dialog = new FaceErrorDialog();
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putInt("cancel", cancelRes);
        args.putInt("confirm", confirmRes);
        dialog.setArguments(args);
        dialog.cancelAction = cancelAction;
        dialog.confirmAction = confirmAction;
        dialog.setCancelable(false);
        dialog.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "FaceErrorDialog");
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_dialog_face_error, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getInt("title"));
        TextView cancel = view.findViewById(R.id.tv_cancel);
        // Only a positive id shows the cancel button. A value of 0 or -1 hides it with GONE, and
        // because no click listener is attached in that case, cancelAction never runs.
        if (args.getInt("cancel") > 0) {
            cancel.setText(args.getInt("cancel"));
            cancel.setOnClickListener(v -> close(cancelAction));
        } else {
            cancel.setVisibility(View.GONE);
        }
        TextView confirm = view.findViewById(R.id.tv_sure);
        confirm.setText(args.getInt("confirm"));
        confirm.setOnClickListener(v -> close(confirmAction));
        return view;
    }

    /**
     * A null action is skipped, so that button only dismisses the dialog.
     */
    private void close(Runnable action) {
        dismissAllowingStateLoss();
        if (action != null) {
            action.run();
        }
    }
}
