/*
 * Loads one wallpaper type page by page through the presenter, appends each reply to the shared
 * list, and moves to the requested position once page 0 arrives. Swiping onto the last item of a
 * full page requests the next page. "Set" points the settings at the cached video, opens the
 * live-wallpaper picker, and onActivityResult either keeps the new path or restores the saved one.
 */
package com.components;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.GuideBean;
import com.evvemex.camera.bean.WallPaperBean;
import com.evvemex.camera.utils.VideoUtils;
import com.evvemex.camera.wallpaper.VideoWallpaperService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import defaultpackage.PhotoPagerAdapter;
import defaultpackage.Presenter;
import defaultpackage.WallpaperCallback;
import defaultpackage.WallpaperPresenter;
import defaultpackage.WallpaperSettings;

/**
 * Pages through the wallpapers of one type, starting at the given position; each page previews
 * its video. "Set" hands the shown video to the system's live-wallpaper picker with
 * VideoWallpaperService, storing its path through WallpaperSettings.
 */
public class WallPagerDetailActivity extends BaseMvpActivity implements WallpaperCallback.Listener {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_VIDEO_ONLY = "extra_video_only";
    public static final String EXTRA_ENTRANCE = "BUNDLE_KEY_STATISTIC_ENTRANCE";
    /**
     * Matches the picker's reply in onActivityResult.
     */
    public static final int REQUEST_SET_WALLPAPER = 1001;

    private final List<WallPaperBean> wallpapers = new ArrayList<>();
    private WallpaperPresenter presenter;
    private PhotoPagerAdapter adapter;
    private ViewPager viewPager;
    private int type;
    private boolean videoOnly;
    /**
     * Index of the last page requested, not of the last page received.
     */
    private int loadedPage;
    /** The wallpaper path before "Set", restored if the picker is cancelled. */
    private String previousPath;

    public static void start(Context context, int type, int position, boolean videoOnly, String entrance) {
        Intent intent = new Intent(context, WallPagerDetailActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_VIDEO_ONLY, videoOnly);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        // Only a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wall_activity_wallpaper_detail;
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
        presenter = new WallpaperPresenter(this);
        presenters.add(presenter);
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // If the extra is missing, only videos are shown.
        videoOnly = getIntent().getBooleanExtra(EXTRA_VIDEO_ONLY, true);
        viewPager = findViewById(R.id.view_pager);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager(), this, wallpapers);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last item of a full page asks for the next page.
                if (position == wallpapers.size() - 1
                        && wallpapers.size() == (loadedPage + 1) * WallpaperPresenter.PAGE_SIZE) {
                    // Pre-incrementing before the reply means that swiping back and forth on the
                    // last item cannot ask for the same page twice. For example, with a page size
                    // of 20, reaching item 19 of 20 asks for page 1, and the check then needs 40
                    // items. A short page ends further requests.
                    presenter.loadWallpapers(type, videoOnly, ++loadedPage);
                }
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_set_wallpaper).setOnClickListener(v -> setWallpaper());
    }

    @Override
    protected void initData() {
        presenter.loadWallpapers(type, videoOnly, 0);
    }

    @Override
    public void onWallpapers(int page, List<WallPaperBean> wallPaperBeans) {
        // Pages are appended in the order the replies arrive.
        wallpapers.addAll(wallPaperBeans);
        adapter.notifyDataSetChanged();
        if (page == 0) {
            int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            // Clamped to the last item in case the requested position is past what page 0
            // returned. The false jumps there without animating.
            viewPager.setCurrentItem(Math.min(position, wallpapers.size() - 1), false);
        }
    }

    @Override
    public void onGuides(List<GuideBean> guideBeans) {
    }

    @Override
    public void onEmpty() {
        // There is nothing to page through, so the screen closes.
        showToast(getString(R.string.wall_empty));
        finish();
    }

    /**
     * The video must have been saved by its page first. The picker's preview engine plays the
     * preview path; the wallpaper path is set before the picker so that a new home engine finds it.
     */
    private void setWallpaper() {
        if (wallpapers.isEmpty()) {
            return;
        }
        WallPaperBean bean = adapter.getWallpaper(viewPager.getCurrentItem());
        // The video is looked up by its large URL in the cache. If the file is missing, the page
        // has not finished saving it yet.
        File file = VideoUtils.getCacheFile(bean.getLargeUrl());
        if (!file.exists()) {
            showToast(getString(R.string.wall_video_loading));
            return;
        }
        WallpaperSettings settings = WallpaperSettings.getInstance();
        // Saved so that a cancel, or a device with no picker, can put the old path back.
        previousPath = settings.getWallpaperVideoPath();
        settings.setPreviewVideoPath(file.getAbsolutePath());
        settings.setWallpaperVideoPath(file.getAbsolutePath());
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, VideoWallpaperService.class));
        try {
            startActivityForResult(intent, REQUEST_SET_WALLPAPER);
        } catch (ActivityNotFoundException e) {
            settings.setWallpaperVideoPath(previousPath);
            showToast(getString(R.string.wall_unsupported));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SET_WALLPAPER) {
            return;
        }
        WallpaperSettings settings = WallpaperSettings.getInstance();
        if (resultCode == RESULT_OK) {
            // A home engine still playing the previous video sees the current path differ from
            // the wallpaper path and switches.
            settings.setCurrentVideoPath(previousPath);
            showToast(getString(R.string.wall_set_done));
        } else {
            // Any result other than OK, including a back press, counts as a cancel.
            settings.setWallpaperVideoPath(previousPath);
        }
    }
}
