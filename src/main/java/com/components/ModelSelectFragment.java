/*
 * Shows a three-column grid of model photos read from the app's assets and hands the tapped one to
 * the hosting PhotoSelectActivity. The item count is ResourceHelper.MODEL_PHOTO_COUNT. Both the
 * thumbnail and the pick map adapter position p to model number p + 1, so positions 0 to count-1
 * show photos 1 to count.
 */
package com.components;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;

import defaultpackage.ResourceHelper;
import defaultpackage.ToastUtils;

import java.io.File;
import java.io.InputStream;

/**
 * The picker's "model photos" page: the bundled model photos; a tap picks one.
 */
public class ModelSelectFragment extends BaseMvpFragment {

    public static BaseMvpFragment newInstance() {
        return new ModelSelectFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.camera_fragment_photo_grid;
    }

    @Override
    protected void initViews(View view) {
        RecyclerView list = view.findViewById(R.id.camera_rv_photos);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.camera_item_photo, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ImageView image = (ImageView) holder.itemView;
                // Each bind decodes the whole asset stream. Any failure to open or decode blanks
                // the cell, so a recycled cell never keeps its old bitmap.
                try (InputStream in = image.getContext().getAssets().open(ResourceHelper.assetPath(position + 1))) {
                    image.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    image.setImageDrawable(null);
                }
                // The position is read when the tap happens, not at bind time, so the pick follows
                // the cell's current position.
                image.setOnClickListener(v -> pick(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return ResourceHelper.MODEL_PHOTO_COUNT;
            }
        });
    }

    private void pick(int position) {
        // A null path means the model photo isn't available: a toast is shown and nothing is
        // picked.
        String path = ResourceHelper.getModelPhotoPath(position + 1);
        if (path == null) {
            ToastUtils.show(getString(R.string.camera_pick_failed));
            return;
        }
        // Only a PhotoSelectActivity host receives the pick; any other host ignores the tap. The
        // host gets the file's Uri, the model number and the position, so position 2 is passed as
        // model 3.
        if (getActivity() instanceof PhotoSelectActivity) {
            ((PhotoSelectActivity) getActivity()).handlePickedImage(Uri.fromFile(new File(path)), position + 1, position);
        }
    }
}
