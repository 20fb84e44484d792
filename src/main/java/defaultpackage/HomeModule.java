/*
 * A Presenter that pulls home content from the HomeContentRepository singleton and pushes it to a
 * ScanListListener. refresh() sends the function cards, setSelectedTab() sends one tab's
 * materials, and getBannerAdapter() wraps the banner list for a ViewPager. Both push methods do
 * nothing until a ScanListListener is attached, and again after onDestroy().
 */
package defaultpackage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvemex.camera.bean.FaceScanBean;

import java.util.List;

/**
 * Feeds the home page from HomeContentRepository: the function cards, the footer materials of the
 * selected tab and the banners.
 */
public class HomeModule implements Presenter {
    private final Context context;
    private ScanListHolder.ScanListListener listener;

    public HomeModule(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(Listener listener) {
        // A view that is not a ScanListListener is ignored, and listener keeps its earlier value.
        if (listener instanceof ScanListHolder.ScanListListener) {
            this.listener = (ScanListHolder.ScanListListener) listener;
        }
    }

    public void refresh() {
        if (listener != null) {
            listener.onScanBeans(HomeContentRepository.getInstance().getFlowBeans(false));
        }
    }

    public void setSelectedTab(int tab) {
        if (listener != null) {
            listener.onMaterials(HomeContentRepository.getInstance().getMaterials(tab));
        }
    }

    public PagerAdapter getBannerAdapter() {
        // Fetched once, so the adapter keeps the list it got when created; call again for fresh
        // banners.
        final List<FaceScanBean> banners = HomeContentRepository.getInstance().getBanners(false);
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, so identity matches a view to
                // its page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page is a new ImageView showing the banner's icon resource, and destroyItem
                // removes it again.
                image.setImageResource(banners.get(position).getIconResId());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
    }

    @Override
    public void onDestroy() {
        listener = null;
    }
}
