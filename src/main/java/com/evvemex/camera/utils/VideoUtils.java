/*
 * Decides what source a video URL plays from and what size it shows at. getPlayUrl uses the file
 * named by getCacheFile when that file exists, and otherwise passes the URL through
 * NetworkManager.mapUrl. getFitSize scales the video by one factor so it fits inside the view.
 */
package com.evvemex.camera.utils;

import android.util.Pair;

import java.io.File;

import defaultpackage.AppContext;
import defaultpackage.NetworkManager;

/**
 * Play-URL cache and video sizing. A remote video that was saved with getCacheFile plays from that
 * file; any other URL streams from its host as NetworkManager maps it.
 */
public class VideoUtils {

    /**
     * The local copy of a remote video: the cache folder "video", one file per URL.
     */
    public static File getCacheFile(String url) {
        File dir = new File(AppContext.getContext().getCacheDir(), "video");
        // The name is the hex form of the URL's hashCode, so two URLs with the same hash share one
        // file. The folder is not created here.
        return new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
    }

    public static String getPlayUrl(String url) {
        File file = getCacheFile(url);
        // The cache is checked on every call, so a file saved later is used from then on.
        return file.exists() ? file.getAbsolutePath() : NetworkManager.mapUrl(url);
    }

    /**
     * The largest size of the video's aspect ratio that fits inside the view, e.g. a 1000x500
     * video in a 300x300 view gives 300x150.
     */
    public static Pair<Integer, Integer> getFitSize(Pair<Integer, Integer> viewSize,
                                                    Pair<Integer, Integer> videoSize) {
        // The smaller ratio is the one that fits both sides. An 800x600 video in a 400x400 view
        // has ratios 0.5 and 0.667, so the scale is 0.5 and the result is 400x300.
        float scale = Math.min((float) viewSize.first / videoSize.first,
                (float) viewSize.second / videoSize.second);
        return new Pair<>(Math.round(videoSize.first * scale), Math.round(videoSize.second * scale));
    }
}
