/*
 * show and close pair up by fragment tag. show adds a non-cancellable dialog carrying the message
 * in its arguments, and close finds the dialog by the same tag and dismisses it. Because the
 * message lives in the arguments, a recreated dialog rebuilds its text in onCreateView.
 */
package com.components;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvemex.camera.R;

import defaultpackage.PushInfo;

/**
 * A notice that stands in place of the home page, such as a service suspension. It can't be
 * cancelled; its button closes the page.
 */
public class PushDialog extends DialogFragment {

    /**
     * Shows the notice under the tag, once: a notice already shown under it stays.
     */
    public static void show(Activity activity, PushInfo pushInfo, String tag) {
        // The activity must be a FragmentActivity, or the cast throws.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        PushDialog dialog = new PushDialog();
        Bundle args = new Bundle();
        args.putString("message", pushInfo.getMessage());
        dialog.setArguments(args);
        dialog.setCancelable(false);
        // showNow commits at once, so a second show with the same tag right after already finds
        // this dialog and returns.
        dialog.showNow(fm, tag);
    }

    /**
     * No notice for this tag any more: closes the one shown under it, if any.
     */
    public static void close(Activity activity, String tag) {
        Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment of another type under the same tag is left alone.
        if (shown instanceof PushDialog) {
            ((PushDialog) shown).dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_dialog_face_error, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getArguments().getString("message"));
        // The shared layout's cancel button is hidden, leaving one button that dismisses the
        // dialog and finishes the host activity.
        view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView ok = view.findViewById(R.id.tv_sure);
        ok.setText(R.string.home_ok);
        ok.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            getActivity().finish();
        });
        return view;
    }
}
