/*
 * Shows one WallPaperBean as a page. initView reads it from the arguments written by newInstance
 * and fills the preview image, then initData makes sure the video sits in its cache file before
 * starting the player. playerView doubles as a liveness flag: onDestroyView stops the player and
 * nulls it, and the download callbacks check it before acting.
 */
package com.evvemex.camera.mvp.view.fragment.wallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.base.framework.BaseFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;
import com.evvemex.camera.utils.VideoUtils;
import com.evvemex.camera.widget.VideoPlayerView;

import java.io.File;

import defaultpackage.DownloadCallback;
import defaultpackage.DownloadItem;
import defaultpackage.Downloader;
import defaultpackage.ImageRequests;
import defaultpackage.ToastUtils;

/**
 * One wallpaper page: its preview image, then its video, saved to VideoUtils.getCacheFile and
 * played muted and looping.
 */
public class PhotoPageFragment extends BaseFragment {
    private static final String ARG_WALLPAPER = "wallpaper";
    private static final String ARG_POSITION = "position";

    private WallPaperBean wallpaper;
    private VideoPlayerView playerView;

    /**
     * Pages must be created here, since initView reads the wallpaper back from these arguments.
     */
    public static PhotoPageFragment newInstance(WallPaperBean wallpaper, int position) {
        PhotoPageFragment fragment = new PhotoPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_WALLPAPER, wallpaper);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wall_fragment_photo_page;
    }

    @Override
    public void initView(View view) {
        wallpaper = (WallPaperBean) getArguments().getSerializable(ARG_WALLPAPER);
        playerView = view.findViewById(R.id.video_player);
        ImageView preview = view.findViewById(R.id.iv_preview);
        // A positive resource id means a preview bundled with the app; otherwise the preview URL
        // is loaded with center cropping.
        if (wallpaper.getPreViewResId() > 0) {
            preview.setImageResource(wallpaper.getPreViewResId());
        } else {
            ImageRequests.with(this).load(wallpaper.getPreviewUrl()).centerCrop().into(preview);
        }
    }

    @Override
    public void initData() {
        // Relies on initView having run first, since wallpaper is set there. When the cache file
        // for this URL already exists, playback starts at once and nothing is downloaded.
        String url = wallpaper.getLargeUrl();
        File file = VideoUtils.getCacheFile(url);
        if (file.exists()) {
            play();
            return;
        }
        DownloadItem item = new DownloadItem(url);
        item.setSavePath(file.getAbsolutePath());
        Downloader.getInstance().download(item, new DownloadCallback<DownloadItem>() {
            @Override
            public void onSuccess(DownloadItem downloaded) {
                // The page may be gone by the time the download ends. A null playerView means
                // onDestroyView has run, so neither play nor the toast happens.
                if (playerView != null) {
                    play();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (playerView != null) {
                    ToastUtils.show(R.string.wall_video_failed);
                }
            }
        });
    }

    /** VideoUtils.getPlayUrl turns the URL into the saved file. */
    private void play() {
        playerView.setVideoPath(wallpaper.getLargeUrl());
        playerView.setLooping(true);
        playerView.setMute(true);
        playerView.prepare();
    }

    @Override
    public void onDestroyView() {
        // Stopping here ends playback along with the view, and nulling the field tells pending
        // callbacks to do nothing.
        if (playerView != null) {
            playerView.stop();
            playerView = null;
        }
        super.onDestroyView();
    }
}
