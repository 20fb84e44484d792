/*
 * Plays a local video file as a silent, looping live wallpaper on each engine's surface. When its
 * surface is created, an engine reads the preview path or the wallpaper path from
 * WallpaperSettings and builds a MediaPlayer if the file exists. While a non-preview engine is
 * visible, it polls every 3 seconds. If the stored current path is set and differs from the
 * wallpaper path, the poll swaps in a player for the wallpaper path and clears the current path.
 * Visibility changes start or pause the player and start or cancel the poll, and onDestroy cancels
 * the poll before releasing the player.
 */
package com.evvemex.camera.wallpaper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import defaultpackage.WallpaperSettings;
import defaultpackage.Logger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call returns a new engine, so the preview and the home-screen wallpaper each hold
        // their own player and poll.
        return new WallpaperEngine();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class WallpaperEngine extends Engine {
        /**
         * Handle of the running poll; it is null until the first poll starts, cancelCheck disposes
         * it, and startCheckingWallpaper replaces it.
         */
        private Disposable checkSubscription;
        /**
         * Null until setupPlayer succeeds, and null again after a switch releases it; every use
         * checks for null first.
         */
        private MediaPlayer mediaPlayer;
        /**
         * Set to the path last handed to setupPlayer; the local variable of the same name in
         * onSurfaceCreated shadows it until the file is known to exist.
         */
        private String currentPath;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // 开启事件处理
            setTouchEventsEnabled(true);
            Logger.w("test", "=====> onCreate: preview :" + isPreview());
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // The preview engine reads the preview path and the home-screen engine reads the
            // wallpaper path. An empty path or a missing file leaves no player, so the visibility
            // callbacks only start and stop the poll.
            String currentPath;
            if (isPreview()) {
                currentPath = WallpaperSettings.getInstance().getPreviewVideoPath();
            } else {
                currentPath = WallpaperSettings.getInstance().getWallpaperVideoPath();
            }

            if (TextUtils.isEmpty(currentPath)) {
                return;
            }

            File file = new File(currentPath);
            if (!file.exists()) {
                return;
            }

            this.currentPath = currentPath;
            setupPlayer(holder, file);
        }

        /**
         * MediaPlayer.create prepares the player before returning, so it can be started right
         * away; this method does not start it, which is left to onVisibilityChanged or the poll.
         */
        private void setupPlayer(SurfaceHolder holder, File file) {
            // 创建视频播放器
            mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.fromFile(file));
            // 无法解码时返回null
            if (mediaPlayer == null) {
                return;
            }
            // 设置播放器显示Surface
            mediaPlayer.setSurface(holder.getSurface());
            // 设置播放器轮播
            mediaPlayer.setLooping(true);
            // 设置播放器音量，0静音
            mediaPlayer.setVolume(0, 0);
        }

        /**
         * Can be called any number of times, and before any poll has started.
         */
        private void cancelCheck() {
            if (checkSubscription != null && !checkSubscription.isDisposed()) {
                checkSubscription.dispose();
            }
        }

        /**
         * Preview engines never poll. Cancelling first keeps one poll per engine. The interval
         * emits its first tick after 3000 ms and then every 3000 ms, and ticks arrive on the main
         * thread, where the visibility callbacks also touch the player.
         */
        private void startCheckingWallpaper() {
            if (isPreview()) {
                return;
            }

            cancelCheck();
            checkSubscription = Observable.interval(3000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) throws Exception {
                            if (isPreview()) {
                                return;
                            }

                            String targetPath = WallpaperSettings.getInstance().getWallpaperVideoPath();
                            String curPath = WallpaperSettings.getInstance().getCurrentVideoPath();
                            Logger.w("test", "====> check: cur: " + curPath + ", set: " + targetPath);
                            // The switch runs only when a current path has been stored and differs
                            // from the wallpaper path: "a.mp4" against "b.mp4" switches, while an
                            // empty current path just falls through to the play check.
                            if (!TextUtils.isEmpty(curPath)
                                    && !TextUtils.equals(curPath, targetPath)) {
                                // The old player is released before the new file is checked, so a
                                // missing target leaves no player; the current path stays set, so
                                // the next tick tries again.
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }

                                File file = new File(targetPath);
                                if (!file.exists()) {
                                    return;
                                }

                                currentPath = targetPath;
                                // Clearing the stored current path ends the switch, so later ticks
                                // skip this block until a new current path is stored.
                                WallpaperSettings.getInstance().setCurrentVideoPath(null);

                                setupPlayer(getSurfaceHolder(), file);
                            }

                            // This also starts a player that was just built or that is paused.
                            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On an error the poll restarts itself: the failed subscription is
                            // disposed and a fresh 3-second interval begins.
                            startCheckingWallpaper();
                        }
                    });
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Logger.w("test", "=====> preview: " + isPreview() + ", visible: " + visible);
            // Polling starts again whenever the engine becomes visible, also with no player yet,
            // so a switch waiting for its file goes on.
            if (visible) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                startCheckingWallpaper();
            } else {
                cancelCheck();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        }

        @Override
        public void onDestroy() {
            // The poll is cancelled before the release, so no later tick can reach a released
            // player; stop is called only while the player is playing, but release always runs.
            cancelCheck();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }

            super.onDestroy();
        }
    }
}
