/*
 * Supplies the fixed content lists a home screen draws from: banner and flow FaceScanBean lists,
 * two ActionItem lists and HomeMaterialBean preview lists. One shared instance from getInstance
 * holds the caches, so every caller sees the same cached objects. Banners, flow beans and action
 * items are built on first request and then kept. Banners and flow beans can be forced to rebuild
 * with a flag, while action items are never rebuilt. Material lists are not cached and are built
 * anew on each getMaterials call, chosen by an int adapter type. Each getter returns a fresh
 * ArrayList copy, but the elements inside are shared with the cache.
 */
package defaultpackage;

import android.util.SparseArray;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.bean.HomeMaterialBean;
import com.evvemex.camera.utils.NewFunHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton: the constructor is private, so getInstance is the only way to obtain an instance.
 */
public class HomeContentRepository {
    /**
     * Null until the first getInstance call creates it.
     */
    private static HomeContentRepository instance;

    /**
     * Cache for getBanners; empty until the first call, then three entries.
     */
    private final List<FaceScanBean> bannerBeans = new ArrayList<>();
    /**
     * Cache for getFlowBeans; after any build it holds exactly five beans picked from a larger
     * array, and isFlowBeansEmpty reports on it.
     */
    private final List<FaceScanBean> flowBeans = new ArrayList<>();
    /**
     * Caches for getActionItems, one per flag value, each filled once on first request and never
     * cleared.
     */
    private final List<ActionItem> actionItems = new ArrayList<>();
    private final List<ActionItem> secondaryActionItems = new ArrayList<>();
    private boolean scanEnabled;
    /**
     * Null until resetCheckedStates runs for the first time.
     */
    private SparseArray<Boolean> checkedStates;

    private HomeContentRepository() {
    }

    public static HomeContentRepository getInstance() {
        // The outer null check skips the lock once the instance exists; the inner check, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HomeContentRepository.class) {
                if (instance == null) {
                    instance = new HomeContentRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Same caching rule as getFlowBeans. The feature flag is read only when the list is rebuilt,
     * so a flag change shows up only on the first call or after a call with rebuild set to true.
     */
    public List<FaceScanBean> getBanners(boolean rebuild) {
        // The size check makes the first call build the list even when rebuild is false; clear
        // keeps a rebuild from appending to the old entries.
        if (rebuild || bannerBeans.size() <= 0) {
            bannerBeans.clear();

            // Only the first two banners vary with the flag: when enabled they are the cartoon and
            // cutout banners, otherwise the gender and clothing banners.
            if (NewFunHelper.getInstance().isNewFunEnabled()) {
                bannerBeans.add(new FaceScanBean(0, 0, 13, R.drawable.ic_banner_cartoon, 1));
                bannerBeans.add(new FaceScanBean(0, 0, 14, R.drawable.ic_banner_cutout, 1));
            } else {
                bannerBeans.add(new FaceScanBean(0, 0, 2, R.drawable.ic_banner_gender, 1));
                bannerBeans.add(new FaceScanBean(0, 0, 7, R.drawable.ic_banner_clothing, 1));
            }

            // Added in both branches, so the list always ends with this banner and always holds
            // three items.
            bannerBeans.add(new FaceScanBean(0, 0, 11, R.drawable.ic_banner_animal_predict, 1));
        }


        return new ArrayList<>(bannerBeans);
    }

    /**
     * Reads the cache without building it, so it is true before the first getFlowBeans call and
     * false after any build, since a build always adds five beans.
     */
    public boolean isFlowBeansEmpty() {
        return flowBeans.isEmpty();
    }

    /**
     * Builds the flow list once and caches it. Later calls return the cached list unless rebuild is
     * true, which clears and rebuilds it. Callers get a new list each time, so adding or removing
     * items does not touch the cache, but the FaceScanBean objects themselves are shared.
     */
    public List<FaceScanBean> getFlowBeans(boolean rebuild) {
        if (rebuild || flowBeans.size() <= 0) {
            flowBeans.clear();


            // The full catalog of nineteen beans, indexed 0 to 18; only the positions in indexArr
            // below reach the cache. The array is recreated on every build, so a rebuild caches
            // new bean objects rather than reusing the old ones.
            FaceScanBean[] faceScanBeans =
                    {new FaceScanBean(R.string.age_camera, R.string.age_camera_desc, 6, R.drawable.ic_flow_age, R.drawable.ic_flow_age_original, R.drawable.ic_flow_age_effect, R.drawable.ic_flow_age_background, 2),
                            new FaceScanBean(R.string.gender_swap, R.string.gender_swap_desc, 2, R.drawable.ic_flow_gender, R.drawable.ic_flow_gender_original, R.drawable.ic_flow_gender_effect, R.drawable.ic_flow_gender_background, 2),
                            new FaceScanBean(R.string.young_you, R.string.young_you_desc, 3, R.drawable.ic_flow_rejuvenation_h, 1),
                            new FaceScanBean(R.string.ai_cartoon, R.string.text_flow_cartoon, 13, R.drawable.ic_flow_cartoon, 2),
                            new FaceScanBean(R.string.animal_predict, R.string.animal_predict_desc, 11, R.drawable.ic_flow_animal_predict, R.drawable.ic_flow_animal_predict_original, R.drawable.ic_flow_animal_predict_effect, R.drawable.ic_flow_animal_predict_background, 2),
                            new FaceScanBean(R.string.cutout, R.string.text_flow_cutout, 14, R.drawable.ic_flow_cutout_new, 1),
                            new FaceScanBean(R.string.future_baby, R.string.future_baby_desc, 0, R.drawable.ic_flow_baby, 2),
                            new FaceScanBean(R.string.aging_scanner, R.string.aging_scanner_desc, 12, R.drawable.ic_flow_age_scanner, 2),
                            new FaceScanBean(R.string.previous_life, R.string.previous_life_desc, 9, R.drawable.ic_flow_previous_life, 2),
                            new FaceScanBean(R.string.change_cloth, R.string.change_cloth_desc, 7, R.drawable.ic_flow_clothing, R.drawable.ic_flow_clothing_original, R.drawable.ic_flow_clothing_effect, R.drawable.ic_flow_clothing_background, 2),
                            new FaceScanBean(R.string.beauty_contest, R.string.beauty_contest_desc, 5, R.drawable.ic_flow_beauty, 2),
                            new FaceScanBean(R.string.change_hair, R.string.change_hair_desc, 8, R.drawable.ic_flow_hair_h, 1),
                            new FaceScanBean(R.string.exotic_blend, R.string.exotic_blend_desc, 1, R.drawable.ic_flow_exotic, 2),
                            new FaceScanBean(R.string.animal_face, R.string.animal_face_desc, 10, R.drawable.ic_flow_animal_face, 2),
                            new FaceScanBean(R.string.internet_meme, R.string.internet_meme_desc, 18, R.raw.ic_flow_meme, 2),
                            new FaceScanBean(R.string.old_style_clothes, R.string.old_style_clothes_desc, 19, R.drawable.ic_flow_old_style_clothes, 2),
                            new FaceScanBean(R.string.photo_frame, R.string.photo_frame_desc, 17, R.drawable.ic_flow_photo_frame, 2),
                            new FaceScanBean(R.string.fun_sticker, R.string.fun_sticker_desc, 20, R.drawable.ic_flow_fun_stiker_big, 1),
                            new FaceScanBean(R.string.fashion_filter, R.string.fashion_filter_desc, 21, R.drawable.ic_flow_fashion_filter_big, 1)};


            // Picks and orders the beans to show: with the array above this yields internet meme
            // (14), fun sticker (17), fashion filter (18), old style clothes (15) and photo frame
            // (16), in that order.
            int[] indexArr = {14, 17, 18, 15, 16};
            // Must run before the loop, because index 14 is the first one picked; it swaps that
            // slot for a meme bean with a different drawable and last argument.
            replaceMemeBean(faceScanBeans);
            for (int index : indexArr) {
                // Every index in indexArr passes this check for the nineteen-element array, so
                // each build adds all five beans.
                if (index >= 0 && index <= faceScanBeans.length) {
                    flowBeans.add(faceScanBeans[index]);
                }
            }
        }

        return new ArrayList<>(flowBeans);
    }

    /**
     * Overwrites slot 14 in place, so the caller's array must have at least fifteen elements, or
     * this throws ArrayIndexOutOfBoundsException; the bean previously at that slot is dropped.
     */
    private void replaceMemeBean(FaceScanBean[] faceScanBeans) {
        faceScanBeans[14] = new FaceScanBean(R.string.internet_meme, R.string.internet_meme_desc, 18, R.drawable.ic_flow_meme_big, 1);
    }


    /**
     * Returns one of two separate, lazily filled caches chosen by secondary. Both hold the same
     * twelve items, with the same keys, drawables and strings in the same order. Unlike
     * getFlowBeans there is no rebuild flag, so once filled a list never changes through this
     * method.
     */
    public List<ActionItem> getActionItems(boolean secondary) {

        if (secondary) {
            // isEmpty gates the fill, so these twelve adds run only on the first request with
            // secondary true.
            if (secondaryActionItems.isEmpty()) {
                secondaryActionItems.add(new ActionItem("ACTION_AGE_CAMERA", R.drawable.slot_01, R.string.age_camera));
                secondaryActionItems.add(new ActionItem("ACTION_GENDER_SWITCH", R.drawable.slot_02, R.string.gender_swap));
                secondaryActionItems.add(new ActionItem("ACTION_REJUVENATION_SHUTTER", R.drawable.slot_03, R.string.rejuvenation_shutter));
                secondaryActionItems.add(new ActionItem("ACTION_AI_CARTOON", R.drawable.ic_slot_cartoon, R.string.ai_cartoon));
                secondaryActionItems.add(new ActionItem("ACTION_CHANGE_CLOTHING", R.drawable.slot_04, R.string.change_cloth));
                secondaryActionItems.add(new ActionItem("ACTION_MATTING", R.drawable.ic_slot_cutout, R.string.cutout));
                secondaryActionItems.add(new ActionItem("ACTION_EXOTIC_BLEND", R.drawable.slot_05, R.string.exotic_blend));
                secondaryActionItems.add(new ActionItem("ACTION_HAIR_STYLE", R.drawable.slot_07, R.string.hair_style));
                secondaryActionItems.add(new ActionItem("ACTION_PREVIOUS_LIFE", R.drawable.slot_previous_life, R.string.previous_life));
                secondaryActionItems.add(new ActionItem("ACTION_ANIMAL_PREDICT", R.drawable.slot_animal_pre, R.string.animal_predict));
                secondaryActionItems.add(new ActionItem("ACTION_ANIMAL_FACE", R.drawable.slot_animal_face, R.string.animal_face));
                secondaryActionItems.add(new ActionItem("ACTION_AGING_SCANNER", R.drawable.slot_age_scanner, R.string.aging_scanner));
            }

            // A new list each call; the ActionItem objects inside are shared with the cache.
            return new ArrayList<>(secondaryActionItems);
        }

        // Filled on the first request with secondary false, independently of the secondary list
        // above.
        if (actionItems.isEmpty()) {
            actionItems.add(new ActionItem("ACTION_AGE_CAMERA", R.drawable.slot_01, R.string.age_camera));
            actionItems.add(new ActionItem("ACTION_GENDER_SWITCH", R.drawable.slot_02, R.string.gender_swap));
            actionItems.add(new ActionItem("ACTION_REJUVENATION_SHUTTER", R.drawable.slot_03, R.string.rejuvenation_shutter));
            actionItems.add(new ActionItem("ACTION_AI_CARTOON", R.drawable.ic_slot_cartoon, R.string.ai_cartoon));
            actionItems.add(new ActionItem("ACTION_CHANGE_CLOTHING", R.drawable.slot_04, R.string.change_cloth));
            actionItems.add(new ActionItem("ACTION_MATTING", R.drawable.ic_slot_cutout, R.string.cutout));
            actionItems.add(new ActionItem("ACTION_EXOTIC_BLEND", R.drawable.slot_05, R.string.exotic_blend));
            actionItems.add(new ActionItem("ACTION_HAIR_STYLE", R.drawable.slot_07, R.string.hair_style));
            actionItems.add(new ActionItem("ACTION_PREVIOUS_LIFE", R.drawable.slot_previous_life, R.string.previous_life));
            actionItems.add(new ActionItem("ACTION_ANIMAL_PREDICT", R.drawable.slot_animal_pre, R.string.animal_predict));
            actionItems.add(new ActionItem("ACTION_ANIMAL_FACE", R.drawable.slot_animal_face, R.string.animal_face));
            actionItems.add(new ActionItem("ACTION_AGING_SCANNER", R.drawable.slot_age_scanner, R.string.aging_scanner));
        }
        return new ArrayList<>(actionItems);
    }

    /**
     * Points the field at a new empty SparseArray rather than clearing the existing one.
     */
    public void resetCheckedStates() {
        checkedStates = new SparseArray<>();
    }

    public void setScanEnabled(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
    }

    /**
     * Dispatches on adapterType: 0 gives cutout previews, 1 emotion previews, -1 the mixed list,
     * and any other value, such as 2 or 5, the cartoon list. Each call builds a new list, so the
     * caller owns the result and nothing is cached.
     */
    public List<HomeMaterialBean> getMaterials(int adapterType) {
        if (adapterType == 0) {
            return buildCutoutMaterials();
        } else if (adapterType == 1) {
            return buildEmotionMaterials();
        } else if (adapterType == -1) {
            return buildMixedMaterials();
        } else {
            return buildCartoonMaterials();
        }
    }

    /**
     * Starts with the same nine emotion entries as buildEmotionMaterials, in the same order, then
     * adds five entries with first argument 3 and four with first argument 4, eighteen entries in
     * all.
     */
    private List<HomeMaterialBean> buildMixedMaterials() {
        List<HomeMaterialBean> materialBeans = new ArrayList<>();
        materialBeans.add(new HomeMaterialBean(1, "emotion_5", "http://media.example/gif/dynamic/emot_zaoan_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_2", "http://media.example/gif/dynamic/emot_miss_you_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_1", "http://media.example/gif/dynamic/emot_love_you_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_0", "http://media.example/gif/dynamic/emot_like_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_3", "http://media.example/gif/dynamic/emot_thanks_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_4", "http://media.example/gif/dynamic/emot_wanan_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_11", "http://media.example/gif/static/emot_static_preview_6.jpg"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_8", "http://media.example/gif/static/emot_static_preview_3.jpg"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_9", "http://media.example/gif/static/emot_static_preview_4.jpg"));



        // These previews are local drawables turned into resource URI strings through BitmapUtil.
        // AppContext.getContext() must therefore return a context with resources whenever this
        // list is built. The last int argument differs per entry.
        materialBeans.add(new HomeMaterialBean(3, "102", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_collage_preview_2).toString(), 11));
        materialBeans.add(new HomeMaterialBean(3, "105", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_collage_preview_3).toString(), 12));
        materialBeans.add(new HomeMaterialBean(3, "106", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_collage_preview_4).toString(), 10));
        materialBeans.add(new HomeMaterialBean(3, "108", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_collage_preview_5).toString(), 6));
        materialBeans.add(new HomeMaterialBean(3, "108", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_collage_preview_6).toString(), 2));
        // These four entries use text names as keys instead of numeric strings, again with local
        // drawable previews.
        materialBeans.add(new HomeMaterialBean(4, "灵渺知己", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_old_style_preview_2).toString(), 1));
        materialBeans.add(new HomeMaterialBean(4, "美丽新娘", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_old_style_preview_3).toString(), 2));
        materialBeans.add(new HomeMaterialBean(4, "彼时江湖", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_old_style_preview_6).toString(), 5));
        materialBeans.add(new HomeMaterialBean(4, "皇子手绘", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_old_style_preview_4).toString(), 3));



        return materialBeans;
    }

    /**
     * Eight entries with first argument 0, each pairing a string id with a remote webp preview.
     * The list keeps the order written here, not numeric id order.
     */
    private List<HomeMaterialBean> buildCutoutMaterials() {
        List<HomeMaterialBean> materialBeans = new ArrayList<>();
        materialBeans.add(new HomeMaterialBean(0, "key_id_120104", "http://media.example/filter/cutout/cutout_1201/preview_4.webp"));
        materialBeans.add(new HomeMaterialBean(0, "key_id_120106", "http://media.example/filter/cutout/cutout_1201/preview_6.webp"));
        materialBeans.add(new HomeMaterialBean(0, "key_id_120107", "http://media.example/filter/cutout/cutout_1201/preview_7.webp"));
        materialBeans.add(new HomeMaterialBean(0, "key_id_120114", "http://media.example/filter/cutout/cutout_1201/preview_14.webp"));
        materialBeans.add(new HomeMaterialBean(0, "key_id_120101", "http://media.example/filter/cutout/cutout_1201/preview_1.webp"));
        materialBeans.add(new HomeMaterialBean(0, "key_id_120102", "http://media.example/filter/cutout/cutout_1201/preview_2.webp"));
        materialBeans.add(new HomeMaterialBean(0, "key_id_120105", "http://media.example/filter/cutout/cutout_1201/preview_5.webp"));
        materialBeans.add(new HomeMaterialBean(0, "key_id_120103", "http://media.example/filter/cutout/cutout_1201/preview_3.webp"));
        return materialBeans;
    }

    /**
     * Nine entries with first argument 1, each pairing a string key with a remote preview: six
     * animated gif previews, then three static jpg ones.
     */
    private List<HomeMaterialBean> buildEmotionMaterials() {
        List<HomeMaterialBean> materialBeans = new ArrayList<>();
        materialBeans.add(new HomeMaterialBean(1, "emotion_5", "http://media.example/gif/dynamic/emot_zaoan_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_2", "http://media.example/gif/dynamic/emot_miss_you_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_1", "http://media.example/gif/dynamic/emot_love_you_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_0", "http://media.example/gif/dynamic/emot_like_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_3", "http://media.example/gif/dynamic/emot_thanks_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_4", "http://media.example/gif/dynamic/emot_wanan_preview.gif"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_11", "http://media.example/gif/static/emot_static_preview_6.jpg"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_8", "http://media.example/gif/static/emot_static_preview_3.jpg"));
        materialBeans.add(new HomeMaterialBean(1, "emotion_9", "http://media.example/gif/static/emot_static_preview_4.jpg"));
        return materialBeans;
    }

    /**
     * Ten entries with first argument 2, in three groups separated by blank lines. Like the mixed
     * list, it resolves local drawables to resource URI strings, so AppContext must be ready
     * whenever it is called.
     */
    private List<HomeMaterialBean> buildCartoonMaterials() {
        List<HomeMaterialBean> materialBeans = new ArrayList<>();
        materialBeans.add(new HomeMaterialBean(2, "102", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_cartoon_2).toString(), 1));
        materialBeans.add(new HomeMaterialBean(2, "105", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_cartoon_5).toString(), 4));
        materialBeans.add(new HomeMaterialBean(2, "106", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_cartoon_6).toString(), 5));
        materialBeans.add(new HomeMaterialBean(2, "108", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_cartoon_8).toString(), 7));

        materialBeans.add(new HomeMaterialBean(2, "301", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_painting_1).toString(), 10));
        materialBeans.add(new HomeMaterialBean(2, "304", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_painting_4).toString(), 13));
        materialBeans.add(new HomeMaterialBean(2, "305", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_painting_5).toString(), 14));

        materialBeans.add(new HomeMaterialBean(2, "202", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_gouache_2).toString(), 16));
        materialBeans.add(new HomeMaterialBean(2, "204", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_cartoon_4).toString(), 18));
        materialBeans.add(new HomeMaterialBean(2, "207", BitmapUtil.getResourceUri(AppContext.getContext().getResources(), R.drawable.ic_filter_cartoon_7).toString(), 21));





        return materialBeans;
    }
}
