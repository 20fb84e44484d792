/*
 * Binds EmotionBean entries to item_emotion_list cells, with a preview loaded through
 * ImageLoadUtils and a lock icon. It matches the edit strip's adapter without the selection frame.
 */
package defaultpackage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.EmotionBean;

import java.util.List;

/**
 * The meme template grid: each template's preview, with a lock on those still locked today.
 */
public class EmotionListAdapter extends RecyclerView.Adapter<EmotionListAdapter.Holder> {

    private final List<EmotionBean> emotions;
    private final Context context;

    public EmotionListAdapter(List<EmotionBean> emotions, Context context) {
        // The caller's list is kept as is, so the caller must notify the adapter after changing
        // it.
        this.emotions = emotions;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_emotion_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        EmotionBean bean = emotions.get(position);
        ImageLoadUtils.loadImage(bean.getEmotPreviewUrl(), R.drawable.editors_placeholder, holder.preview);
        // Set both ways on each bind so a recycled holder drops the previous row's lock. The lock
        // is shown exactly when isUnlocked returns true.
        holder.lock.setVisibility(EmotionRepository.getInstance().isUnlocked(bean) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return emotions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final ImageView lock;

        Holder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_preview);
            lock = itemView.findViewById(R.id.iv_lock);
        }
    }
}
