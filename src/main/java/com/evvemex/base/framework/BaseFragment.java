/*
 * Inflates the subclass's layout, binds views, and registers with the event bus for exactly as
 * long as the view exists. It then calls the empty hooks in order, so subclasses override only the
 * steps they need.
 */
package com.evvemex.base.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import defaultpackage.EventBus;

/**
 * A page fragment: inflates getLayoutId, binds ButterKnife, registers with the event bus, then runs
 * initImmersionBar, initView, onViewCreated(View) and initData.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Registered per view rather than per fragment, which keeps it paired with the unregister
        // in onDestroyView.
        EventBus.getDefault().register(this);
        initImmersionBar();
        initView(view);
        // This one-argument overload is a separate hook from the framework's two-argument
        // callback; it runs after initView and before initData.
        onViewCreated(view);
        initData();
    }

    public void initImmersionBar() {
    }

    public void initView(View view) {
    }

    public void onViewCreated(View view) {
    }

    public void initData() {
    }

    @Override
    public void onDestroyView() {
        // Unregistered before unbinding, so no event can reach fields whose views are already
        // released.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
