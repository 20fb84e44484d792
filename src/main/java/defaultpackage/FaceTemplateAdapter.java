/*
 * The screen supplies the list with setItems and the tick with setSelectedPosition. Each bind
 * labels a row from its map and wires a click that hands the map and the row's current position
 * back through the listener.
 */
package defaultpackage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvemex.camera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The hair style row: one item per hair config entry, labelled with its hairImageURL key; the
 * selected one shows its tick.
 */
public class FaceTemplateAdapter extends RecyclerView.Adapter<FaceTemplateAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Map<String, String> info, int position);
    }

    /**
     * Held as given, not copied, so later changes to the caller's list show after the next notify.
     */
    private List<Map<String, String>> items = new ArrayList<>();
    private int selectedPosition = RecyclerView.NO_POSITION;
    private OnItemClickListener listener;

    public void setItems(List<Map<String, String>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not refresh any row, so the caller must notify the adapter for the tick to move.
        // NO_POSITION, the starting value, ticks no row.
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Map<String, String> info = items.get(position);
        // A map without that key shows an empty label.
        holder.desc.setText(info.get("hairImageURL"));
        // INVISIBLE rather than GONE keeps the tick's space, so ticked and unticked rows lay out
        // alike.
        holder.select.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time, not captured at bind, so it stays right
                // after rows move; it is NO_POSITION while the row is being removed.
                listener.onItemClick(v, info, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setItems(null) allows, shows no rows.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView desc;
        final View select;

        Holder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.tv_desc);
            select = itemView.findViewById(R.id.iv_select);
        }
    }
}
