/*
 * Binds each HomeMaterialBean to an inflated ImageView and loads its getUrlPath() through
 * ImageRequests with a centre crop. The list is the caller's own and is read at bind time, so the
 * caller changes it and then notifies.
 */
package defaultpackage;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.HomeMaterialBean;

import java.util.List;

/**
 * The footer materials of the home page: one picture per material, loaded from its resource URI or
 * URL. It shows the caller's list, so refilling that list and notifying updates it.
 */
public class HomeMaterialAdapter extends RecyclerView.Adapter<HomeMaterialAdapter.Holder> {
    private final List<HomeMaterialBean> materials;
    private final Activity activity;

    public HomeMaterialAdapter(List<HomeMaterialBean> materials, Activity activity) {
        this.materials = materials;
        this.activity = activity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_material, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Each bind starts a new load into the recycled view for this position.
        ImageRequests.with(activity).load(materials.get(position).getUrlPath()).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            // The layout's root view must be the ImageView itself, or this cast fails.
            image = (ImageView) itemView;
        }
    }
}
