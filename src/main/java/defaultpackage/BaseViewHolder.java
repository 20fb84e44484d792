/*
 * Caches findViewById results per id in a SparseArray, so each lookup runs once per holder. Its
 * chainable setters cast the found view to TextView or ImageView. Child click ids route clicks
 * through the adapter field, which BaseRecyclerAdapter fills when it creates item holders.
 */
package defaultpackage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** A row holder that finds its views by id once, with setters for the common row changes. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Set by BaseRecyclerAdapter.onCreateViewHolder for item rows; a click registered through
     * addChildClickViewIds reads it when it fires.
     */
    BaseRecyclerAdapter<?, ?> adapter;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // A null result is stored too, but it reads as a miss, so an id not in the row is searched
        // for again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public <V extends View> V findView(int id) {
        return getView(id);
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public BaseViewHolder setVisible(int id, boolean visible) {
        // Hidden views use INVISIBLE, so they keep their space in the layout.
        getView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** Clicks on these child views reach the adapter's OnItemChildClickListener. */
    public BaseViewHolder addChildClickViewIds(int[] ids) {
        for (int id : ids) {
            getView(id).setOnClickListener(v -> adapter.dispatchChildClick(this, v));
        }
        return this;
    }
}
