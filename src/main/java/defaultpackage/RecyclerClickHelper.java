/*
 * Turns clicks on a RecyclerView's rows into item-click calls that carry the row's adapter
 * position and id. The constructor registers a child attach listener, which puts one shared click
 * listener on each row as it is attached. That click listener reads the current item listener at
 * click time, so setOnItemClickListener may be called before or after rows appear.
 */
package defaultpackage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Item clicks for any RecyclerView: attach (or of) once, then set the listener. */
public final class RecyclerClickHelper {

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position, long id) throws Exception;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            // The holder is looked up at click time, so the position reflects the adapter now, not
            // when the row was bound. It can be RecyclerView.NO_POSITION while a row is being
            // removed.
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            try {
                listener.onItemClick(recyclerView, v, holder.getAdapterPosition(), holder.getItemId());
            } catch (Exception e) {
                // The item listener may throw checked exceptions; they are rethrown unchecked so
                // they are not lost inside onClick.
                throw new IllegalStateException(e);
            }
        }
    };

    private RecyclerClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public static RecyclerClickHelper attach(RecyclerView recyclerView) {
        return new RecyclerClickHelper(recyclerView);
    }

    public static RecyclerClickHelper of(RecyclerView recyclerView) {
        return attach(recyclerView);
    }

    public RecyclerClickHelper setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
