/*
 * Maps list positions either to a single header row or to data items. All header views are stacked
 * into one vertical LinearLayout that takes list position 0, so each item sits at its data index
 * plus headerCount(), which is 0 or 1. Item holders are inflated from layoutResId and given a
 * whole-row click. BaseViewHolder sends child clicks back through dispatchChildClick, and both
 * kinds of click take the header off before calling a listener. Subclasses only implement convert.
 */
package defaultpackage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-layout list adapter: convert binds an item into its row. Header views come before the
 * items; positions handed to the click listeners are item positions, getItem takes a list
 * position and answers null for a header (as a grid's span lookup asks).
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private final int layoutResId;
    /**
     * Never null: the constructor and setData both swap a null list for an empty one.
     */
    private List<T> data;
    private LinearLayout headerLayout;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(@NonNull BaseRecyclerAdapter adapter, @NonNull View view, int position);
    }

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<>();
    }

    protected abstract void convert(@NonNull VH helper, T item);

    public List<T> getData() {
        return data;
    }

    /**
     * Returns the same list object as getData, so changes made through it need a notify call
     * before they show.
     */
    public List<T> getItems() {
        return data;
    }

    public T getItem(int position) {
        // Shifts a list position to a data index; e.g. with a header, position 1 maps to index 0,
        // while position 0 maps to -1 and gives null.
        position -= headerCount();
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<>();
        // Refreshes every row, since nothing is known about what changed in the new list.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public void attachTo(RecyclerView recyclerView) {
        attachRecyclerView(recyclerView);
    }

    public void addHeaderView(View header) {
        // Only the first header creates the container row; later headers are added into that same
        // row, so the adapter gains one row at most.
        boolean first = headerLayout == null;
        if (first) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A view can have only one parent, so it is detached from any previous one before being
        // added here.
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        headerLayout.addView(header);
        // Later headers change only the inside of the existing row, so no insert is announced for
        // them.
        if (first) {
            notifyItemInserted(0);
        }
    }

    private int headerCount() {
        // All header views share one row, so this is 0 or 1.
        return headerLayout == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The same headerLayout backs every header holder; if it is still attached to an
            // earlier holder's parent, it is detached first so it can be attached again.
            if (headerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            return new BaseViewHolder(headerLayout);
        }
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        // Gives the holder its way back to this adapter for child clicks registered through
        // addChildClickViewIds.
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so it reflects later inserts and removals; while
            // a row is being removed getAdapterPosition gives -1, which the check below drops.
            int position = holder.getAdapterPosition() - headerCount();
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Header rows have nothing to bind, because their content is the header views themselves.
        if (getItemViewType(position) == TYPE_ITEM) {
            convert((VH) holder, data.get(position - headerCount()));
        }
    }

    /**
     * Package-private entry for BaseViewHolder's child clicks, with the same header offset as the
     * row click.
     */
    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition() - headerCount();
        if (onItemChildClickListener != null && position >= 0) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }
}
