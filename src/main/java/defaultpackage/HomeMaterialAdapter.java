package defaultpackage;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.HomeMaterialBean;

import java.util.List;

/**
 * The footer materials of the home page: one picture per material, from a resource URI or the
 * material's URL. It shows the caller's list, so refilling that list and notifying updates it.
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
        String url = materials.get(position).getUrlPath();
        if (url != null && url.startsWith("android.resource")) {
            holder.image.setImageURI(Uri.parse(url));
        } else {
            Glide.with(activity).load(url).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
