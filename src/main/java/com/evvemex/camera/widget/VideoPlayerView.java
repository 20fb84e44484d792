/*
 * Plays a video inside a FrameLayout through a TextureView that renders an IMediaPlayer, which is
 * an IjkMediaPlayer unless createMediaPlayer is overridden. Callers run setVideoPath, then
 * prepare. onPrepared then sizes the texture view to the video and starts playback. The Surface
 * built from the texture is handed to the player whichever of the two exists first. Each rendered
 * frame reports progress to a ProgressListener, and info events are forwarded to an optional info
 * listener.
 */
package com.evvemex.camera.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.evvemex.camera.utils.VideoUtils;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    private ProgressListener progressListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private TextureView textureView;
    private IMediaPlayer mediaPlayer;
    /**
     * Cleared by setVideoPath and set by the first onInfo after prepare has run.
     */
    private boolean firstFrameShown;
    private Context context;
    /**
     * Wraps the current SurfaceTexture; it is null before the texture is available and after it is
     * destroyed.
     */
    private Surface surface;
    /**
     * Both times come from System.currentTimeMillis, and zero means the step has not happened for
     * the current player.
     */
    private long prepareStartTime;
    private long playStartTime;

    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextureView();
    }

    private void initTextureView() {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView);
    }

    private void initPlayer() {
        // Stopping first releases any previous player, so the view holds at most one. If the
        // texture is already available the surface is attached now; otherwise
        // onSurfaceTextureAvailable attaches it.
        stop();
        mediaPlayer = createMediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        prepareStartTime = 0;
        playStartTime = 0;
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Called once per setVideoPath, so an override supplies a fresh player each time.
     */
    protected IMediaPlayer createMediaPlayer() {
        return new IjkMediaPlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
            // Before the player is prepared, its video size may be zero, and layoutVideo then
            // leaves the layout unchanged.
            layoutVideo(textureView, getMediaPlayer().getVideoWidth(), getMediaPlayer().getVideoHeight());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player stops drawing to the surface before it is released; onSurfaceTextureAvailable
        // gives it a new one.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (progressListener != null && mediaPlayer != null) {
            long currentPosition = mediaPlayer.getCurrentPosition();
            // Runs once per rendered frame, e.g. 15000 / 60000 gives 0.25. While the duration is
            // unknown (zero), the fraction is 0.
            long duration = mediaPlayer.getDuration();
            float percent = duration > 0 ? (float) currentPosition / duration : 0f;
            progressListener.onProgressUpdate(percent, currentPosition);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (mediaPlayer != null) {
            layoutVideo(textureView, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            // Playback starts here directly rather than through start(), so playStartTime is not
            // set on this path.
            mediaPlayer.start();
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    public void setVideoPath(String url) {
        try {
            firstFrameShown = false;
            initPlayer();
            // Any path containing "http", including https, goes through VideoUtils.getPlayUrl;
            // anything else is used as given. A null url throws outside the catch blocks. A path
            // that cannot be set releases the player, so prepare has nothing to play.
            if (url.contains("http")) {
                mediaPlayer.setDataSource(VideoUtils.getPlayUrl(url));
            } else {
                mediaPlayer.setDataSource(url);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            release();
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    /**
     * Like setMute, this acts only on the current player; a later setVideoPath builds a new player
     * without these settings, so call it again after each path.
     */
    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        if (mediaPlayer != null) {
            if (mute) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 异步准备
     */
    public void prepare() {
        // Must follow setVideoPath; without a player (none set, or its path failed) it does nothing.
        if (mediaPlayer == null) {
            return;
        }
        // Attaching the surface again covers a texture that became available after initPlayer ran.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.prepareAsync();
        // onInfo reads this time to decide whether to mark the first frame.
        prepareStartTime = System.currentTimeMillis();
    }

    /**
     * 开始播放
     */
    public void start() {
        // The isPlaying check keeps a playing video from being restarted, and the start time is
        // recorded only when playback actually begins.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {
            // The player is kept, so start resumes from the same position.
            mediaPlayer.pause();
            onPlaybackReset();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mediaPlayer != null) {
            // After stop the player is gone, so prepare and start do nothing until setVideoPath
            // builds a new one.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            onPlaybackReset();
        }
    }

    /**
     * 暂停或停止后调用
     */
    public void onPlaybackReset() {
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mediaPlayer != null) {
            // Unlike stop, this skips mediaPlayer.stop() and does not call onPlaybackReset.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private void layoutVideo(View videoView,
                             int videoWidth,
                             int videoHeight) {
        // The size comes from VideoUtils.getFitSize, given the view's measured size and the video
        // size, and the texture view is centered. When either size is still zero, the layout is
        // left as it is.
        FrameLayout.LayoutParams lp = (LayoutParams) videoView.getLayoutParams();
        //确保在控件布局完成后计算
        if (getMeasuredWidth() > 0
                && getMeasuredHeight() > 0
                && videoWidth > 0
                && videoHeight > 0) {
            Pair<Integer, Integer> sizePair = VideoUtils.getFitSize(
                    new Pair<>(getMeasuredWidth(), getMeasuredHeight()),
                    new Pair<>(videoWidth, videoHeight));
            lp.gravity = Gravity.CENTER;
            lp.width = sizePair.first;
            lp.height = sizePair.second;
            videoView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(iMediaPlayer, what, extra);
        }
        // Every info event resets playStartTime, not only the first one; firstFrameShown is set
        // once per player and only after prepare.
        playStartTime = System.currentTimeMillis();
        if (prepareStartTime > 0 && !firstFrameShown) {
            firstFrameShown = true;
        }
        return false;
    }

    /**
     * The listener is called on every rendered frame while a player exists.
     */
    public void setOnVideoProgressUpdateListener(ProgressListener listener) {
        progressListener = listener;
    }

    public interface ProgressListener {
        /**
         * 视频进度改变
         *
         * @param percent          播放进度，0~1
         * @param currentPosition  视频播放进度，单位毫秒
         */
        void onProgressUpdate(float percent,
                              long currentPosition);
    }
}
