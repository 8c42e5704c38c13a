/*
 * Plays media from an AssetFileDescriptor through Android's MediaPlayer as a JZ video player media
 * engine. prepare() builds a new player, registers this object as every listener and starts
 * asynchronous preparation. Each callback then posts to JZMediaManager's main-thread handler and
 * forwards the event to the current Jzvd, if one exists. The view learns the source is ready
 * either at the first rendered video frame (onInfo) or right after preparation for sources without
 * a video track. Most control methods dereference mediaPlayer with !!, so prepare() must run
 * before them.
 */
package com.nortaza.rs_experience

import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.Surface
import cn.jzvd.JZMediaInterface
import cn.jzvd.JZMediaManager
import cn.jzvd.JZVideoPlayerManager

class CustomMediaPlayerAssertFolder : JZMediaInterface(), MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null until the first prepare(), which replaces it with a fresh player each time; release()
     * releases the player but keeps the reference.
     */
    var mediaPlayer: MediaPlayer? = null

    override fun start() {
        mediaPlayer!!.start()
    }

    override fun prepare() {
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
            mediaPlayer!!.setScreenOnWhilePlaying(true)
            mediaPlayer!!.setOnSeekCompleteListener(this)
            mediaPlayer!!.setOnErrorListener(this)
            mediaPlayer!!.setOnInfoListener(this)
            mediaPlayer!!.setOnVideoSizeChangedListener(this)
            // The data source is an asset file descriptor from the assets folder
            val assetFileDescriptor = currentDataSource as AssetFileDescriptor
            // An asset descriptor can point into a larger file, so startOffset and length limit
            // playback to this asset's bytes.
            mediaPlayer!!.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
            // Returns at once; onPrepared is called later, once the source is ready.
            mediaPlayer!!.prepareAsync()
        } catch (e: Exception) {
            // Failures, including a data source that is not an AssetFileDescriptor, are printed
            // and not rethrown.
            e.printStackTrace()
        }

    }

    override fun pause() {
        mediaPlayer!!.pause()
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer!!.isPlaying
    }

    override fun seekTo(time: Long) {
        // MediaPlayer takes milliseconds as an Int, and toInt() keeps only the low 32 bits, so a
        // Long above Int.MAX_VALUE such as 2_147_483_648 wraps to a negative value.
        mediaPlayer!!.seekTo(time.toInt())
    }

    override fun release() {
        mediaPlayer?.run { release() }
    }

    override fun getCurrentPosition(): Long {
        // Returns 0 while no player has been created.
        return mediaPlayer?.currentPosition?.toLong()?:0
    }

    override fun getDuration(): Long {
        return mediaPlayer?.duration?.toLong()?:0
    }

    override fun setSurface(surface: Surface) {
        mediaPlayer!!.setSurface(surface)
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer!!.setVolume(leftVolume, rightVolume)
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        // Playback starts as soon as preparation finishes, before the view is told.
        mediaPlayer.start()
        // Audio has no rendered frame, so a source without a video track reports readiness here
        // instead.
        if (mediaPlayer.trackInfo.none { it.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO }) {
            // Views are updated on the main thread, and the current Jzvd is checked inside the
            // runnable because it can change or be gone by the time the runnable runs.
            JZMediaManager.instance().mainThreadHandler.post {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onPrepared()
                }
            }
        }
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        JZMediaManager.instance().mainThreadHandler.post {
            if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                JZVideoPlayerManager.getCurrentJzvd().onAutoCompletion()
            }
        }
    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer, percent: Int) {
        JZMediaManager.instance().mainThreadHandler.post {
            if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                JZVideoPlayerManager.getCurrentJzvd().setBufferProgress(percent)
            }
        }
    }

    override fun onSeekComplete(mediaPlayer: MediaPlayer) {
        JZMediaManager.instance().mainThreadHandler.post {
            if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                JZVideoPlayerManager.getCurrentJzvd().onSeekComplete()
            }
        }
    }

    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        JZMediaManager.instance().mainThreadHandler.post {
            if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                JZVideoPlayerManager.getCurrentJzvd().onError(what, extra)
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true
    }

    override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        JZMediaManager.instance().mainThreadHandler.post {
            if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                // The first rendered frame, not preparation, is what tells the view a video source
                // is ready.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    JZVideoPlayerManager.getCurrentJzvd().onPrepared()
                } else {
                    JZVideoPlayerManager.getCurrentJzvd().onInfo(what, extra)
                }
            }
        }
        return false
    }

    override fun onVideoSizeChanged(mediaPlayer: MediaPlayer, width: Int, height: Int) {
        // The size is stored on the shared manager right away on the callback thread, before the
        // posted notification, so the view can read it when notified.
        JZMediaManager.instance().currentVideoWidth = width
        JZMediaManager.instance().currentVideoHeight = height
        JZMediaManager.instance().mainThreadHandler.post {
            if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                JZVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged()
            }
        }
    }
}
