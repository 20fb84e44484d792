/*
 * Lists the device's photo thumbnails in a three-column grid and hands a tapped one to the hosting
 * PhotoSelectActivity. The presenter loads the thumbnails and returns them through a callback. The
 * callback replaces the shared list, refreshes the adapter and toggles the empty view. Taps are
 * checked against the current list before being passed on.
 */
package com.components;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.image.model.ThumbnailBean;

import defaultpackage.GallerySelectPresenter;
import defaultpackage.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's "my gallery" page: the media store's photos, newest first; a tap picks one.
 */
public class GallerySelectFragment extends BaseMvpFragment {

    private GallerySelectPresenter presenter;
    /**
     * Shared between the adapter and the load callback, and always replaced as a whole.
     */
    private final List<ThumbnailBean> thumbnails = new ArrayList<>();

    public static BaseMvpFragment newInstance() {
        return new GallerySelectFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.camera_fragment_photo_grid;
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        presenter = new GallerySelectPresenter(getActivity());
        presenters.add(presenter);
    }

    @Override
    protected void initViews(View view) {
        final RecyclerView list = view.findViewById(R.id.camera_rv_photos);
        final View empty = view.findViewById(R.id.camera_tv_empty);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The inflated item is used directly as the ImageView in onBindViewHolder, so the
                // holder needs no fields.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.camera_item_photo, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ImageView image = (ImageView) holder.itemView;
                Glide.with(GallerySelectFragment.this).load(thumbnails.get(position).getUri()).into(image);
                // The position is read at click time, not at bind time, so a moved or removed item
                // is not picked. A holder with no adapter position gives a negative value, which
                // pick rejects.
                image.setOnClickListener(v -> pick(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return thumbnails.size();
            }
        });
        // Clearing before addAll keeps repeated loads from stacking duplicates. The empty view is
        // shown only when the result has no items.
        presenter.loadThumbnails(result -> {
            thumbnails.clear();
            thumbnails.addAll(result);
            list.getAdapter().notifyDataSetChanged();
            empty.setVisibility(thumbnails.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private void pick(int position) {
        // The range check keeps a stale click from indexing past a reloaded list. The host type
        // check skips picks when the fragment sits in any other activity.
        if (position >= 0 && position < thumbnails.size() && getActivity() instanceof PhotoSelectActivity) {
            ((PhotoSelectActivity) getActivity()).handlePickedImage(thumbnails.get(position).getUri(), 0, position);
        }
    }
}
