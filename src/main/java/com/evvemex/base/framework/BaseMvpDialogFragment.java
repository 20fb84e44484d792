/*
 * Collects the subclass's presenters before the base class binds views and runs its hooks, so
 * those hooks can use them. It tears the presenters down together with the view.
 */
package com.evvemex.base.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import defaultpackage.Presenter;

/**
 * A dialog fragment with presenters: they are added before the init hooks run; onLoadFailed is
 * the hook for a failed load and releaseResources runs when the view goes away.
 */
public abstract class BaseMvpDialogFragment extends BaseDialogFragment {

    /**
     * Filled once per view and emptied in onDestroyView.
     */
    protected final List<Presenter> mPresenters = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Presenters must exist before super runs initView, initListener and initData.
        addPresenters(mPresenters);
        super.onViewCreated(view, savedInstanceState);
    }

    public void addPresenters(List<Presenter> presenters) {
    }

    public void onLoadFailed() {
    }

    public void releaseResources() {
    }

    @Override
    public void onDestroyView() {
        // Runs before the presenters are destroyed, so subclass cleanup can still use them.
        releaseResources();
        for (Presenter presenter : mPresenters) {
            presenter.onDestroy();
        }
        // Cleared so a recreated view adds its presenters again without duplicates.
        mPresenters.clear();
        super.onDestroyView();
    }
}
