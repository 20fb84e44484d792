/*
 * Shows style items in square cells, each with an icon and a name. onCreateViewHolder and
 * onBindViewHolder forward to createHolder and bindViewHolder. The bind cast holds because every
 * holder is created by createHolder. Every cell's side length comes from one static size computed
 * when the class loads.
 */
package defaultpackage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.widget.RoundSketchImageView;

import java.util.List;

public class OldStyleListAdapter extends RecyclerView.Adapter{
    /**
     * Screen width minus three 10dp gaps, halved, for two columns. For example, a width of 1080px
     * with 10dp equal to 30px gives (1080 - 90) / 2 = 495px. Being static, the value does not
     * follow later screen-size changes.
     */
    static final int  itemSize = (DensityUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dp2px(AppContext.getContext(),10.0f) * 3) / 2;
    private List<StyleItem> items;
    private Context context;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OldStyleViewHolder)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public OldStyleListAdapter(List<StyleItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    public OldStyleViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_old_style_list_layout, viewGroup, false);
        return new OldStyleViewHolder(view);
    }

    public void bindViewHolder(@NonNull OldStyleViewHolder holder, int position) {
        StyleItem item = items.get(position);

        holder.nameText.setText(item.getName());
        holder.image.setImageResource(item.getIconResId());
        // The cast requires the iv_temp view's parent to be a RelativeLayout. Each bind forces the
        // width and height to itemSize, giving a square cell.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.image.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the image and name views once per inflated row, so binding does not search the view
     * tree again.
     */
    class OldStyleViewHolder extends RecyclerView.ViewHolder {
        RoundSketchImageView image;
        TextView nameText;
        public OldStyleViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_temp);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
