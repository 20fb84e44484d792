/*
 * Inflates the layout the subclass names, binds views to fields, then calls the empty hooks in a
 * fixed order; unbinding happens when the view is destroyed. The first-time checks build a
 * preference key from the concrete class name plus an id, so each dialog class keeps its own set
 * of flags.
 */
package com.evvemex.base.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import defaultpackage.PrefsSettings;

/**
 * A dialog fragment: inflates getLayoutId, binds ButterKnife, then runs initView, initListener and
 * initData.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before the hooks so that bound fields are set when initView runs.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initListener(view);
        initData();
    }

    public void initView(View view) {
    }

    public void initListener(View view) {
    }

    public void initData() {
    }

    /** True the first time any dialog of this kind is shown, false ever after. */
    public boolean isFirstLaunch() {
        // Uses id 0, so it shares its flag with isFirstIn(0).
        return isFirstIn(0);
    }

    /** True the first time this dialog asks about the view with this id, false ever after. */
    public boolean isFirstIn(int viewId) {
        // The key is the class name followed by the id, for example "a.b.MyDialog" and 5 give
        // "a.b.MyDialog5".
        return PrefsSettings.consumeFirstKey(getClass().getName() + viewId);
    }

    @Override
    public void onDestroyView() {
        // The unbinder is null if onViewCreated never ran. Clearing it stops a second unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
