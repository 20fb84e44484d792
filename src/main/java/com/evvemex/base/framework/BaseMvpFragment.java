/*
 * Ties presenters, event-bus registration and view binding to the view's lifetime, and attaches
 * presenters to the fragment if it implements Listener. It runs its hooks in a fixed order. A
 * separate one-shot lazy load waits until the fragment is both resumed and marked visible to the
 * user, which suits pages kept off-screen in a pager.
 */
package com.evvemex.base.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import defaultpackage.EventBus;
import defaultpackage.Listener;
import defaultpackage.PrefsSettings;
import defaultpackage.Presenter;

/**
 * A fragment with presenters: inflates getLayoutId, binds ButterKnife, registers with the event
 * bus, lets the subclass add its presenters, then runs initImmersionBar, initViews, initListener
 * and initData. onLazyLoad runs once, the first time the fragment is resumed while visible.
 */
public abstract class BaseMvpFragment extends Fragment {

    protected final List<Presenter> mPresenters = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Never reset, so a view recreated for the same instance does not lazy-load again.
     */
    private boolean lazyLoaded;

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
        EventBus.getDefault().register(this);
        // Presenters are added after event-bus registration and before any init hook, so hooks can
        // call them.
        addPresenters(mPresenters);
        for (Presenter presenter : mPresenters) {
            // A fragment that does not implement Listener keeps its presenters without attaching
            // them.
            if (this instanceof Listener) {
                presenter.attachView((Listener) this);
            }
        }
        initImmersionBar();
        initViews(view);
        initListener(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked only in onResume. A fragment that resumes while hidden loads on a later resume
        // when the visible hint is true.
        if (!lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    protected void addPresenters(List<Presenter> presenters) {
    }

    public void initImmersionBar() {
    }

    protected void initViews(View view) {
    }

    protected void initListener(View view) {
    }

    protected void initData() {
    }

    protected void onLazyLoad() {
    }

    /** Runs again what failed to load; a subclass says how. */
    protected void onReload() {
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void goBack() {
        // The activity is null once the fragment is detached, so the back press is skipped.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /** True the first time this page asks about the view with this id, false ever after. */
    public boolean isFirstIn(int viewId) {
        // Keyed by class name plus view id, so each page class tracks its own first-time flags.
        return PrefsSettings.consumeFirstKey(getClass().getName() + viewId);
    }

    @Override
    public void onDestroyView() {
        // Unregisters first, then destroys and clears the presenters before the views are unbound.
        EventBus.getDefault().unregister(this);
        for (Presenter presenter : mPresenters) {
            presenter.onDestroy();
        }
        mPresenters.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
