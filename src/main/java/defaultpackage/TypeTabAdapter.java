/*
 * Binds effect-type tabs and restyles them from one selected index.
 */
package defaultpackage;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.evvemex.camera.R;

import java.util.List;

/**
 * The type tabs above a report's effect row; the selected tab is drawn bold in the accent colour.
 */
public class TypeTabAdapter extends BaseRecyclerAdapter<EffectType, BaseViewHolder> {
    /**
     * Starts at 0, so the first tab is drawn selected before any call to setSelectedPosition.
     */
    private int selectedPosition;

    public TypeTabAdapter(int layoutResId, List<EffectType> data) {
        super(layoutResId, data);
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            // Every row is rebound, so that the old selected tab and the new one both change their
            // style.
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EffectType item) {
        // The adapter position is used, not the item, so two tabs with equal items still draw
        // differently.
        boolean selected = holder.getAdapterPosition() == selectedPosition;
        TextView name = holder.getView(R.id.tv_type_name);
        name.setText(item.getName());
        name.setTextColor(name.getResources().getColor(selected ? R.color.color_effect_type_selected : R.color.color_effect_type_normal));
        name.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
