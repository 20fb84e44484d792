/*
 * setImageCount rebuilds the list from ResourceManager's local templates plus OnlineStoreManager's
 * store entries, skipping store entries whose package is already local. It then keeps only the
 * templates needing at least imageCount photos, with exact matches first. Each cell is a
 * MagazineListItem bound with its template and whether it is selected. The selection is a plain
 * index into data, set from outside and redrawn by a full refresh.
 */
package defaultpackage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.collage.MagazineListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The template bar's cells: the templates on this device, then the store's templates not yet
 * downloaded. Templates for the current photo count come first, then those for more photos;
 * none for fewer photos, since the bar only fills the photos up, never drops the picked ones.
 */
public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(MagazineListItem item) {
            super(item);
        }
    }

    private final Context context;
    /**
     * setImageCount clears and refills this list in place; getData hands out this same list.
     */
    private final ArrayList<MagazineBean> data = new ArrayList<>();
    private int imageCount;
    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;
    private ItemSelectHelper itemSelectHelper;

    public MagazineAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reloads the list with the templates for this photo count in front, then those for more.
     */
    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
        data.clear();
        List<MagazineBean> local = ResourceManager.getInstance().queryMagazines(false);
        // Package names of the local templates, so that a store entry for a template already on
        // the device isn't added twice.
        List<String> packages = new ArrayList<>();
        for (MagazineBean bean : local) {
            packages.add(bean.getPackageName());
        }
        List<MagazineBean> all = new ArrayList<>(local);
        for (StoreOnlineBean store : OnlineStoreManager.getInstance().getStoreBeans(1)) {
            // Entries without a package name are skipped.
            if (!TextUtils.isEmpty(store.getPkgName()) && !packages.contains(store.getPkgName())) {
                MagazineBean bean = new MagazineBean();
                bean.setPackageName(store.getPkgName());
                bean.setName(store.getName());
                bean.setIcon(store.getBanner());
                // The store's param is read as the photo count and must be a decimal number;
                // otherwise Integer.valueOf throws NumberFormatException out of setImageCount.
                bean.setSrcImageNum(Integer.valueOf(store.getParam()));
                all.add(bean);
            }
        }
        // Example: imageCount 2 with templates for 3, 2, 1 and 2 photos gives data 2, 2, 3, and
        // the one-photo template is dropped. Each pass keeps the order of all, local templates
        // before store ones.
        for (MagazineBean bean : all) {
            if (bean.getSrcImageNum() == imageCount) {
                data.add(bean);
            }
        }
        for (MagazineBean bean : all) {
            if (bean.getSrcImageNum() > imageCount) {
                data.add(bean);
            }
        }
        // selectedPosition is not changed here, so it now indexes the reloaded list.
        notifyDataSetChanged();
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setItemSelectHelper(ItemSelectHelper helper) {
        itemSelectHelper = helper;
    }

    public List<MagazineBean> getData() {
        return data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MagazineListItem item = new MagazineListItem(context);
        // WRAP_CONTENT lets each cell size itself in the bar.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((MagazineListItem) holder.itemView).bindData(data.get(position), position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
