/*
 * Filters the bundled wallpaper JSON by type, and optionally by video source, then hands back one
 * page of PAGE_SIZE items. The catalogue is parsed again on every load. An unreadable file counts
 * as empty. Once onDestroy has cleared the listener, every later load is a no-op.
 */
package defaultpackage;

import android.content.Context;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the wallpaper catalogue (res/raw/wall_wallpapers.json) a page at a time for one type and
 * reports it to its WallpaperCallback.Listener.
 */
public class WallpaperPresenter implements Presenter {
    public static final int PAGE_SIZE = 20;

    private WallpaperCallback.Listener listener;

    public WallpaperPresenter(WallpaperCallback.Listener listener) {
        this.listener = listener;
    }

    /**
     * With videoOnly only video wallpapers count. An empty first page reports onEmpty.
     */
    public void loadWallpapers(int type, boolean videoOnly, int page) {
        // A null listener, after onDestroy, stops the load before the file is read.
        if (listener == null) {
            return;
        }
        List<WallPaperBean> matching = new ArrayList<>();
        for (WallPaperBean bean : readCatalogue(AppContext.getContext())) {
            if (bean.getType() == type
                    && (!videoOnly || bean.getSrcType() == WallPaperBean.SRC_TYPE_VIDEO)) {
                matching.add(bean);
            }
        }
        // Pages start at 0. With 45 matches, page 2 covers 40 to 44 (5 items) and page 3 returns
        // without a callback.
        int from = page * PAGE_SIZE;
        if (from >= matching.size()) {
            // Only an empty first page reports onEmpty; a later page past the end is silent and
            // simply means there is no more.
            if (page == 0) {
                listener.onEmpty();
            }
            return;
        }
        listener.onWallpapers(page, matching.subList(from, Math.min(from + PAGE_SIZE, matching.size())));
    }

    private static List<WallPaperBean> readCatalogue(Context context) {
        try (Reader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.wall_wallpapers), StandardCharsets.UTF_8)) {
            List<WallPaperBean> beans = new Gson().fromJson(reader,
                    new TypeToken<List<WallPaperBean>>() {
                    }.getType());
            // Gson gives null for an empty document, and that case is turned into an empty list.
            return beans == null ? new ArrayList<WallPaperBean>() : beans;
        } catch (Exception e) {
            Logger.e("WallpaperPresenter", "catalogue unreadable: " + e);
            return new ArrayList<>();
        }
    }

    @Override
    public void onDestroy() {
        listener = null;
    }
}
