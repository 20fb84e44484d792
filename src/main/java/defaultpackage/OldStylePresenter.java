/*
 * Builds a fixed list of six costume styles from parallel name/key and icon arrays, and runs one
 * face swap as an Rx chain. The chain encodes the image on io, calls ancientCostume, decodes the
 * returned data to a file on io, and reports on the main thread. All swaps share one
 * CompositeDisposable, and disposing it in onDestroy drops any results still pending.
 */
package defaultpackage;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.request.OldStyleRequest;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The old-style costume templates, and the costume face swap of the face server
 * (/facesecret/ancientCostume). The result's file path reaches the listener through onError, the
 * listener's only text callback; null there means the swap failed.
 */
public class OldStylePresenter implements Presenter {
    /** The first templates are free; the others are locked until unlocked. */
    private static final int FREE_COUNT = 3;
    /**
     * Each row pairs a display name with the template key sent to the server. Rows line up with
     * ICONS by index, so both arrays must keep the same length and order.
     */
    private static final String[][] STYLES = {
            {"至尊贵妃", "至尊贵妃-1"}, {"灵渺知己", "灵渺知己-3"}, {"美丽新娘", "美丽新娘-2"},
            {"皇子手绘", "皇子手绘-4"}, {"邪神", "邪神-6"}, {"彼时江湖", "彼时江湖-5"}};
    private static final int[] ICONS = {R.drawable.ic_old_style_preview_1, R.drawable.ic_old_style_preview_2,
            R.drawable.ic_old_style_preview_3, R.drawable.ic_old_style_preview_4, R.drawable.ic_old_style_preview_5,
            R.drawable.ic_old_style_preview_6};

    private final TemplateCallback.TemplateListener listener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public OldStylePresenter(TemplateCallback.TemplateListener listener) {
        this.listener = listener;
    }

    public static List<StyleItem> getStyleItems() {
        List<StyleItem> items = new ArrayList<>();
        for (int i = 0; i < STYLES.length; i++) {
            // ICONS[i] is passed for both image arguments, and i < FREE_COUNT makes the last
            // argument true only for indices 0 to 2.
            items.add(new StyleItem(STYLES[i][0], ICONS[i], ICONS[i], STYLES[i][1], i < FREE_COUNT));
        }
        return items;
    }

    public void loadTemplates() {
        listener.onTemplates(getStyleItems());
    }

    public void applyTemplate(String imagePath, String templateKey) {
        disposables.add(Observable.fromCallable(() -> FaceImageCodec.encode(imagePath))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .flatMap(image -> ApiHelper.getApiService().ancientCostume(new OldStyleRequest(image, templateKey)))
                .observeOn(SchedulerProvider.getInstance().io())
                .map(response -> FaceImageCodec.decodeToFile(response.getData(), "old_style_"))
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(listener::onError, e -> {
                    // A failure in any step (encoding, the request or decoding) ends here and is
                    // reported under the ancientCostume name before the listener gets null.
                    ApiHelper.reportApiError("ancientCostume", e);
                    listener.onError(null);
                }));
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }
}
