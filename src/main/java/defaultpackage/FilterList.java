/*
 * Builds and caches a list of filter effects in four groups. Each entry carries a group type, a
 * numeric id, a name, a preview bitmap loaded from drawable resources, a remote archive address,
 * and whether its id is among today's unlocked ids read from PrefsSettings. getFilters fills the
 * list on first use and records in groupOffsets the index where each group begins, so callers can
 * jump to a group's first entry. selectFilter stores an id as unlocked and marks the matching
 * cached entry as checked, so getFilters must have run before it.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evvemex.camera.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterList {
    /**
     * Cached result of getFilters. It is null until the first call and is reused only while it is
     * non-empty.
     */
    private List<FilterEffect> filters;
    /**
     * Start index in filters of each group, in build order. With nine cartoon, five gouache, seven
     * oil and six sketch entries, one build leaves it holding 0, 9, 14, 21.
     */
    private List<Integer> groupOffsets = new ArrayList<>();
    /**
     * Supplies the resources for preview bitmaps and is handed to every FilterEffect.
     */
    private Context context;

    public FilterList(Context context) {
        this.context = context;
    }

    public List<FilterEffect> getFilters() {
        // An empty list counts as not built, so the whole build runs again in that case.
        if (filters != null && !filters.isEmpty()) {
            // already initialized
            return filters;
        }
        // Today's unlocked ids arrive as one comma-separated string. For example, "101,305" yields
        // the set {101, 305}, while a null or empty string leaves the set empty, so every entry
        // gets false for its unlock flag.
        String unlock = PrefsSettings.getTodayFilterUnlocks();
        Set<Integer> unlocks = new HashSet<>();
        if (!TextUtils.isEmpty(unlock)) {
            String[] ss = unlock.split(",");
            if (ss != null && ss.length > 0) {
                for (String s : ss) {
                    try {
                        // Each piece is parsed on its own. A bad piece such as "abc", or " 102"
                        // with a leading space, is dropped while the other ids still count.
                        unlocks.add(Integer.parseInt(s));
                    } catch (Throwable t) {
                        // skip malformed ids
                    }
                }
            }
        }
        filters = new ArrayList<>();
        Resources res = context.getResources();

        // cartoon
        int cartType = 1;
        // The offset is taken before the group's first add, so it equals the index of that group's
        // first entry.
        groupOffsets.add(filters.size());
        // The arguments are group type, context, id, name, preview bitmap, archive address and
        // unlock flag. The id checked in unlocks must equal the entry's own id for its unlock
        // state to follow the stored setting.
        filters.add(new FilterEffect(cartType, context, 101, "cartoon1", ImageUtils.loadBitmap(res, R.drawable.ic_filter_cartoon_1), "http://cdn.example/filter/cartoon/strawberry.zip", unlocks.contains(101)));
        filters.add(new FilterEffect(cartType, context, 102, "cartoon2", ImageUtils.loadBitmap(res, R.drawable.ic_filter_cartoon_2), "http://cdn.example/filter/gouache/82d73kfhfru.zip", unlocks.contains(102)));
        filters.add(new FilterEffect(cartType, context, 103, "cartoon8", ImageUtils.loadBitmap(res, R.drawable.ic_filter_cartoon_3), "http://cdn.example/filter/gouache/8212ueuyf867d.zip", unlocks.contains(103)));
        filters.add(new FilterEffect(cartType, context, 104, "cartoon4", ImageUtils.loadBitmap(res, R.drawable.ic_filter_cartoon_4), "http://cdn.example/filter/cartoon/7324201453014450.zip", unlocks.contains(104)));
        filters.add(new FilterEffect(cartType, context, 105, "cartoon4", ImageUtils.loadBitmap(res, R.drawable.ic_filter_cartoon_5), "http://cdn.example/filter/cartoon/585469422422qwwc5.zip", unlocks.contains(105)));
        filters.add(new FilterEffect(cartType, context, 106, "cartoon5", ImageUtils.loadBitmap(res, R.drawable.ic_filter_cartoon_6), "http://cdn.example/filter/cartoon/fashion.zip", unlocks.contains(106)));
        filters.add(new FilterEffect(cartType, context, 107, "cartoon6", ImageUtils.loadBitmap(res, R.drawable.ic_filter_cartoon_7), "http://cdn.example/filter/cartoon/ac5452222w22221c.zip", unlocks.contains(107)));
        filters.add(new FilterEffect(cartType, context, 108, "cartoon3", ImageUtils.loadBitmap(res, R.drawable.ic_filter_cartoon_8), "http://cdn.example/filter/cartoon/8255552212252222s2s52.zip", unlocks.contains(108)));
        filters.add(new FilterEffect(cartType, context, 109, "cartoon7", ImageUtils.loadBitmap(res, R.drawable.ic_filter_cartoon_9), "http://cdn.example/filter/cartoon/4522453212d54d2d452w4.zip", unlocks.contains(109)));

        // gouache
        int gouacheType = 2;
        groupOffsets.add(filters.size());
        // Gouache ids are in the 300s and oil ids in the 200s, while gouache is listed before oil.
        // The ids, not list positions, link entries to stored unlocks.
        filters.add(new FilterEffect(gouacheType, context, 301, "gouache1", ImageUtils.loadBitmap(res, R.drawable.ic_filter_painting_1), "http://cdn.example/filter/gouache/45621556g562p.zip", unlocks.contains(301)));
        filters.add(new FilterEffect(gouacheType, context, 302, "gouache3", ImageUtils.loadBitmap(res, R.drawable.ic_filter_painting_2), "http://cdn.example/filter/gouache/123545dddt.zip", unlocks.contains(302)));
        filters.add(new FilterEffect(gouacheType, context, 303, "gouache5", ImageUtils.loadBitmap(res, R.drawable.ic_filter_painting_3), "http://cdn.example/filter/gouache/iejf8f2f8e.zip", unlocks.contains(303)));
        filters.add(new FilterEffect(gouacheType, context, 304, "gouache6", ImageUtils.loadBitmap(res, R.drawable.ic_filter_painting_4), "http://cdn.example/filter/gouache/524682iuem.zip", unlocks.contains(304)));
        filters.add(new FilterEffect(gouacheType, context, 305, "gouache7", ImageUtils.loadBitmap(res, R.drawable.ic_filter_painting_5), "http://cdn.example/filter/gouache/45135522fff.zip", unlocks.contains(305)));

        // oil
        int oilType = 3;
        groupOffsets.add(filters.size());
        filters.add(new FilterEffect(oilType, context, 201, "oilpainting1", ImageUtils.loadBitmap(res, R.drawable.ic_filter_gouache_1), "http://cdn.example/filter/oilpainting/565se5e222f2c2s2w2f.zip", unlocks.contains(201)));
        filters.add(new FilterEffect(oilType, context, 202, "oilpainting2", ImageUtils.loadBitmap(res, R.drawable.ic_filter_gouache_2), "http://cdn.example/filter/oilpainting/s2d5e2f1fmb3d5wf56878.zip", unlocks.contains(202)));
        filters.add(new FilterEffect(oilType, context, 203, "oilpainting3", ImageUtils.loadBitmap(res, R.drawable.ic_filter_gouache_3), "http://cdn.example/filter/oilpainting/5s2ww212e2r5r2v2v2b5f.zip", unlocks.contains(203)));
        filters.add(new FilterEffect(oilType, context, 204, "oilpainting4", ImageUtils.loadBitmap(res, R.drawable.ic_filter_gouache_4), "http://cdn.example/filter/oilpainting/5s2f5d3e5rkfmv.zip", unlocks.contains(204)));
        filters.add(new FilterEffect(oilType, context, 205, "oilpainting5", ImageUtils.loadBitmap(res, R.drawable.ic_filter_gouache_5), "http://cdn.example/filter/oilpainting/8524624eee.zip", unlocks.contains(205)));
        filters.add(new FilterEffect(oilType, context, 206, "oilpainting6", ImageUtils.loadBitmap(res, R.drawable.ic_filter_gouache_6), "http://cdn.example/filter/oilpainting/125se5e1f2e4e2f4e2e.zip", unlocks.contains(206)));
        filters.add(new FilterEffect(oilType, context, 207, "oilpainting7", ImageUtils.loadBitmap(res, R.drawable.ic_filter_gouache_7), "http://cdn.example/filter/oilpainting/5s2eww2d5e2w.zip", unlocks.contains(207)));

        // sketch
        int sketchType = 4;
        groupOffsets.add(filters.size());
        filters.add(new FilterEffect(sketchType, context, 401, "sketch1", ImageUtils.loadBitmap(res, R.drawable.ic_filter_sketch_1), "http://cdn.example/filter/sketch/ieknksioew5w2w5s523w.zip", unlocks.contains(401)));
        filters.add(new FilterEffect(sketchType, context, 402, "sketch2", ImageUtils.loadBitmap(res, R.drawable.ic_filter_sketch_2), "http://cdn.example/filter/sketch/56s3w5w32wsfjfjgmdk.zip", unlocks.contains(402)));
        filters.add(new FilterEffect(sketchType, context, 403, "sketch3", ImageUtils.loadBitmap(res, R.drawable.ic_filter_sketch_3), "http://cdn.example/filter/sketch/5s2w22f2ds2w2f2f.zip", unlocks.contains(403)));
        filters.add(new FilterEffect(sketchType, context, 404, "sketch4", ImageUtils.loadBitmap(res, R.drawable.ic_filter_sketch_4), "http://cdn.example/filter/sketch/opskkw5w3w21f2.zip", unlocks.contains(404)));
        filters.add(new FilterEffect(sketchType, context, 405, "sketch5", ImageUtils.loadBitmap(res, R.drawable.ic_filter_sketch_5), "http://cdn.example/filter/sketch/5s2w2w2f2w2f54wvmmf.zip", unlocks.contains(405)));
        filters.add(new FilterEffect(sketchType, context, 406, "sketch6", ImageUtils.loadBitmap(res, R.drawable.ic_filter_sketch_6), "http://cdn.example/filter/sketch/5s2f25wekfjfhf52e2s.zip", unlocks.contains(406)));

        // The cached list itself is returned, so changes a caller makes to it show up in later
        // calls.
        return filters;
    }

    public void selectFilter(int filterId) {
        // The id is stored through PrefsSettings first, even if no cached entry matches it.
        PrefsSettings.addFilterUnlock(filterId);
        // Walks the cached list and stops at the first entry with this id. An unknown id changes
        // only the stored setting.
        for (FilterEffect f : filters) {
            if (f.getId() == filterId) {
                f.setChecked(true);
                break;
            }
        }
    }

    public List<Integer> getGroupOffsets() {
        // Returns the live list, not a copy. It stays empty until getFilters has run.
        return groupOffsets;
    }
}
