/*
 * Puts one shared click listener on every cell as it attaches to the window and removes it on
 * detach. A tap becomes the cell's adapter position and item id for the OnItemSelectedListener,
 * and taps are dropped while no listener is set.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on a list's cells with their adapter position.
 */
public class ItemSelectHelper {

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View view, int position, long id);
    }

    private final RecyclerView recyclerView;
    private OnItemSelectedListener listener;

    public ItemSelectHelper(final RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        this.recyclerView = recyclerView;
        // Field initializers run before this constructor body, so clickListener is already set
        // when the first child attaches. It replaces any click listener the adapter set on a
        // cell's root view.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            int position = holder.getAdapterPosition();
            // NO_POSITION covers a cell whose item was removed while it is still on screen.
            // getItemId gives RecyclerView.NO_ID unless the adapter has stable ids.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemSelected(recyclerView, view, position, holder.getItemId());
            }
        }
    };

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
