// Stand-in for GrowingIO's VdsAgent (analytics SDK, not served): every hook only reports, and the app
// makes the real call (show, load, set visibility) itself beside it, so each hook here does nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

public final class VdsAgent {

    private VdsAgent() {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void onClick(Object host, View view) {
    }

    public static void onClick(Object host, DialogInterface dialog, int which) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
    }

    public static void onNewIntent(Object host, Intent intent) {
    }

    public static void onCheckedChanged(Object host, CompoundButton button, boolean checked) {
    }

    public static void loadUrl(View webView, String url) {
    }
}
