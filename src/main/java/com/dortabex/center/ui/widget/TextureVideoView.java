/*
 * Plays a video from a file path or an asset onto this TextureView's surface. open is called both
 * by the setVideo methods and when the surface becomes available, and it proceeds only once both a
 * surface and a source exist, so either may come first. Each open releases the previous player,
 * sets up a new MediaPlayer and prepares it asynchronously. A start call before preparation is
 * remembered and carried out when preparation finishes. Destroying the surface releases both the
 * player and the surface.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.dortabex.center.utils.LogUtils;

/**
 * A video on a TextureView, played by a MediaPlayer from a file or an asset.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer player;
    private Surface surface;
    private String path;
    private String assetName;
    private boolean looping;
    /**
     * Set by start while the player is not yet prepared, and cleared only by pause. release leaves
     * it alone, so a pending start carries over to a newly opened source.
     */
    private boolean startWhenReady;
    /**
     * True only from onPrepared until the next release. start, pause and seekTo act on the player
     * only while it is true.
     */
    private boolean prepared;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Clearing assetName makes open use the path. The looping flag from an earlier setVideoAsset
     * call is kept.
     */
    public void setVideoPath(String path) {
        this.path = path;
        this.assetName = null;
        open();
    }

    public void setVideoAsset(String assetName, boolean looping) {
        this.assetName = assetName;
        this.path = null;
        this.looping = looping;
        open();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Before preparation finishes, or when there is no player, this only records the request for
     * the prepared callback.
     */
    public void start() {
        if (player != null && prepared) {
            player.start();
        } else {
            startWhenReady = true;
        }
    }

    /**
     * Clearing the pending start stops a preparation that finishes later from starting playback.
     */
    public void pause() {
        startWhenReady = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Seeks before preparation are dropped, not queued.
     */
    public void seekTo(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        }
    }

    /**
     * Only the player is freed. The surface and the chosen source stay, so a later open can reuse
     * them.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void open() {
        // Returns early while no surface exists yet or no source has been chosen.
        // onSurfaceTextureAvailable calls open again later.
        if (surface == null || (path == null && assetName == null)) {
            return;
        }
        // Releasing first keeps at most one MediaPlayer per view.
        release();
        try {
            player = new MediaPlayer();
            if (assetName != null) {
                // Assets are read through a file descriptor with an offset and length. The
                // descriptor is closed right after setDataSource.
                AssetFileDescriptor fd = getContext().getAssets().openFd(assetName);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                player.setDataSource(path);
            }
            player.setSurface(surface);
            player.setLooping(looping);
            // The order inside onPrepared is: mark the player prepared, notify the caller's
            // listener, then start if a start is pending.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                    if (startWhenReady) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
            // Returns at once; onPrepared runs later, when the source is ready.
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.error("TextureVideoView open failed: " + e);
            // Any failure while opening is logged and the player is freed, leaving prepared false.
            release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Wraps the new texture in a Surface and retries open, covering a source that was set
        // before the surface existed.
        surface = new Surface(texture);
        open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
