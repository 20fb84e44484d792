/*
 * Lists the filters from FilterList and renders with one shared FilterRenderer. loadFilter sets
 * the renderer up with a named filter; applyFilter then renders the listener's current placeholder
 * on the io scheduler and delivers the drawable, or a FilterError, on the main thread. applyFilter
 * uses its effect only for the error text, so the wanted filter has to be loaded first. The
 * listener must also be a Context, since it is cast to one. Every render is added to one
 * CompositeDisposable, which onDestroy disposes.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.filterengine.FilterRenderer;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The AI cartoon filters (FilterList) and their rendering: the listener's placeholder, the
 * original photo, is rendered off the main thread and handed back as the result drawable.
 */
public class CartoonModule implements Presenter {
    private final DrawableLoader.DrawableListener listener;
    private final FilterList filterList;
    private final FilterRenderer renderer = new FilterRenderer();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CartoonModule(DrawableLoader.DrawableListener listener) {
        this.listener = listener;
        this.filterList = new FilterList(((Context) listener).getApplicationContext());
    }

    public List<FilterEffect> getFilters() {
        return filterList.getFilters();
    }

    /** Where each filter group (cartoon, gouache, oil, sketch) starts in getFilters(). */
    public List<Integer> getSectionStarts() {
        filterList.getFilters();
        return filterList.getGroupOffsets();
    }

    public void loadFilter(String name) {
        renderer.load(name);
    }

    public void applyFilter(FilterEffect effect) {
        // The placeholder is turned into a bitmap on the calling thread, before the render is
        // scheduled.
        Bitmap source = DrawableUtil.toBitmap(listener.getPlaceholder());
        Context context = (Context) listener;
        disposables.add(Observable.fromCallable(() -> renderer.render(source))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(bitmap -> listener.onLoadedWithPlaceholder(null, new BitmapDrawable(context.getResources(), bitmap)),
                        e -> listener.onLoaded(new FilterError(effect.getName() + ": " + e.getMessage()))));
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }
}
