/*
 * Shows a cancelable retention dialog with a back button and a continue button. newInstance both
 * builds and shows it, so a caller attaches a ResultActionListener with setListener on the
 * returned instance. Each time the view is created, initView increments a persisted show counter
 * and logs a show event with it. A button press dismisses the dialog, logs the quit or continue
 * event with the same values, and forwards to the listener if one is set.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvemex.base.framework.BaseDialogFragment;
import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.Analytics;
import defaultpackage.PrefsSettings;

/**
 * 结果页挽留
 */

public class ResultPageRetainFragment extends BaseDialogFragment {

    @BindView(R.id.tv_hint)
    TextView tvHint;

    private String functionItem;

    private String pageEntrance;

    private String popupShowCount;

    private ResultActionListener listener;

    /**
     * Shows the dialog before returning it. The listener can still be set afterwards, because it
     * is only read on a button click.
     */
    public static ResultPageRetainFragment newInstance(FragmentManager fragmentManager, String functionItem, String pageEntrance) {

        ResultPageRetainFragment dialogFragment = new ResultPageRetainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FUNCTION_ITEM", functionItem);
        bundle.putString("EXTRA_PAGE_ENTRANCE", pageEntrance);
        dialogFragment.setArguments(bundle);
        dialogFragment.setCancelable(true);
        dialogFragment.show(fragmentManager, "ResultPageRetainFragment");
        VdsAgent.showDialogFragment(dialogFragment, fragmentManager, "ResultPageRetainFragment");

        return dialogFragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_retain_result_page;
    }

    @Override
    public void initView(View parent) {
        tvHint.setText("点击下方按钮，\n立即为你解锁3个效果！");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "unknown" default applies when a key is missing or null. With no arguments at
            // all, both fields stay null and are logged as null.
            functionItem = bundle.getString("EXTRA_FUNCTION_ITEM", "unknown");
            pageEntrance = bundle.getString("EXTRA_PAGE_ENTRANCE", "unknown");
        }

        // Reads, increments and stores the counter, so the first show logs "1" and the second logs
        // "2". The string is kept for the click events.
        int count = PrefsSettings.getFilterResultRetainTimes();
        count ++;
        PrefsSettings.setFilterResultRetainTimes(count);
        popupShowCount = String.valueOf(count);

        Analytics.logEventWithParams("FilterResultRetentionPopupShow", new String[]{"PopupShowCount", popupShowCount,
                "functionItem", functionItem, "pageEntrance", pageEntrance});
    }

    @Override
    public void initListener(View parent) {
    }

    @OnClick({R.id.tv_back, R.id.tv_continue})
    public void onBtnClick(View btn) {
        // Dismisses before checking the id, so the dialog closes on either button even when no
        // listener is set.
        dismissAllowingStateLoss();

        int id = btn.getId();
        if (id == R.id.tv_back) {
            Analytics.logEventWithParams("FilterResultRetentionPopupQuit", new String[]{"PopupShowCount", popupShowCount, "functionItem", functionItem, "pageEntrance", pageEntrance});
            if (listener != null) {
                listener.onQuit();
            }
        } else if (id == R.id.tv_continue) {

            Analytics.logEventWithParams("FilterResultRetentionPopupContinue", new String[]{"PopupShowCount", popupShowCount
                    , "functionItem", functionItem, "pageEntrance", pageEntrance});

            if (listener != null) {
                listener.onContinue();
            }
        }
    }

    public void setListener(ResultActionListener listener) {
        this.listener = listener;
    }

    public interface ResultActionListener {
        void onQuit();
        void onContinue();
    }
}
