/*
 * Adapts a list of ShareImageItem.ItemData to a grid, with one ShareImageItem view per entry.
 */
package defaultpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvemex.camera.share.view.ShareImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel's grid of apps.
 */
public class GridItemAdapter extends BaseAdapter {

    private final Context context;
    private List<ShareImageItem.ItemData> items;

    public GridItemAdapter(Context context, List<ShareImageItem.ItemData> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(List<ShareImageItem.ItemData> items) {
        // A null list becomes an empty one, and a given list is kept by reference. setItems does
        // not notify the grid, so callers call notifyDataSetChanged themselves.
        this.items = items == null ? new ArrayList<ShareImageItem.ItemData>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles convertView only when it is a ShareImageItem, then rebinds it with this
        // position's data.
        ShareImageItem item = convertView instanceof ShareImageItem ? (ShareImageItem) convertView : new ShareImageItem(context);
        item.setItemData(items.get(position));
        return item;
    }
}
