/*
 * Binds each EffectTypeData into a cell. The cell whose adapter position equals selectedPosition
 * gets a frame and the selected text colour. Changing the selection rebinds every cell, so the old
 * frame goes away as the new one is drawn.
 */
package defaultpackage;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.evvemex.camera.R;

import java.util.List;

/**
 * The effect row of a report: each item's icon (a drawable or an image uri) and name; the
 * selected item is framed.
 */
public class ImageTabAdapter extends BaseRecyclerAdapter<EffectTypeData, BaseViewHolder> {
    private int selectedPosition;

    public ImageTabAdapter(int layoutResId, List<EffectTypeData> data, int selectedPosition) {
        super(layoutResId, data);
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EffectTypeData item) {
        boolean selected = holder.getAdapterPosition() == selectedPosition;
        ImageView icon = holder.getView(R.id.iv_type_data_icon);
        // A nonzero icon resource wins over the uri. Only a uri containing :// is parsed;
        // otherwise the icon is cleared so a recycled cell doesn't keep another item's picture.
        if (item.getIconRes() != 0) {
            icon.setImageResource(item.getIconRes());
        } else if (item.getUri() != null && item.getUri().contains("://")) {
            icon.setImageURI(Uri.parse(item.getUri()));
        } else {
            icon.setImageDrawable(null);
        }
        // Background 0 removes a frame left by an earlier binding of this cell.
        icon.setBackgroundResource(selected ? R.drawable.reports_select_frame : 0);
        holder.setText(R.id.tv_type_data_name, item.getName());
        holder.setTextColor(R.id.tv_type_data_name, icon.getResources().getColor(selected ? R.color.color_effect_type_selected : R.color.color_effect_type_normal));
    }
}
