/*
 * Wraps a concrete media player with audio focus and headphone-unplug handling: subclasses supply
 * the actual playback through onPlay, onPause, onStop, setVolume and seekTo, while callers go
 * through play, pause and stop. play goes ahead only after audio focus is granted, and then
 * registers a receiver so that a becoming-noisy broadcast pauses playback. The inner focus
 * listener reacts to focus changes by calling back into the same play, pause and stop methods. The
 * playOnAudioFocus flag carries the intent to resume across a transient focus loss.
 */
package com.tormemex.procedure.commom.media.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.MediaMetadataCompat

abstract class PlayerAdapter(context: Context) {

    /**
     * The noisy receiver is registered and unregistered on this one context, because unregistering
     * has to use the context the receiver was registered on.
     */
    private val applicationContext: Context = context.applicationContext
    private val audioManager: AudioManager =
        applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val audioFocusHelper = AudioFocusHelper()
    /**
     * Set only when a transient focus loss pauses active playback. While it is true, pause keeps
     * focus so the later gain can resume playback, and any gain or permanent loss clears it.
     */
    private var playOnAudioFocus = false
    abstract fun playFromMedia(metadata: MediaMetadataCompat)
    abstract val currentMedia: MediaMetadataCompat?
    abstract val isPlaying: Boolean
    /**
     * If focus is denied, nothing happens: no receiver is registered and onPlay is not called.
     */
    fun play() {
        if (audioFocusHelper.requestAudioFocus()) {
            registerAudioNoisyReceiver()
            onPlay()
        }
    }
    abstract fun setVolume(volume:Float)
    fun pause() {
        // When the pause comes from a transient loss, focus is kept so that the gain callback
        // still arrives.
        if (!playOnAudioFocus) {
            audioFocusHelper.abandonAudioFocus()
        }
        unregisterAudioNoisyReceiver()
        onPause()
    }
    fun stop() {
        audioFocusHelper.abandonAudioFocus()
        unregisterAudioNoisyReceiver()
        onStop()
    }
    abstract fun seekTo(position: Long)
    protected abstract fun onPlay()
    protected abstract fun onPause()
    protected abstract fun onStop()
    /**
     * 耳机状态变化广播接收器
     */
    private var audioNoisyReceiverRegistered = false
    private val audioNoisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                if (isPlaying) {
                    pause()
                }
            }
        }
    }

    /**
     * 注册耳机状态变化
     */
    private fun registerAudioNoisyReceiver() {
        // The flag makes repeated play calls register only once. It also lets pause or stop run
        // without a prior registration, since unregistering a receiver that was never registered
        // throws.
        if (!audioNoisyReceiverRegistered) {
            applicationContext.registerReceiver(audioNoisyReceiver, audioNoisyIntentFilter)
            audioNoisyReceiverRegistered = true
        }
    }

    /**
     * 注销耳机状态变化
     */
    private fun unregisterAudioNoisyReceiver() {
        if (audioNoisyReceiverRegistered) {
            applicationContext.unregisterReceiver(audioNoisyReceiver)
            audioNoisyReceiverRegistered = false
        }
    }

    /**
     * 音频焦点管理
     */
    private inner class AudioFocusHelper : AudioManager.OnAudioFocusChangeListener {
        fun requestAudioFocus(): Boolean {
            val result: Int = audioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }

        fun abandonAudioFocus() {
            audioManager.abandonAudioFocus(this)
        }

        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    // If a transient loss paused playback, gain resumes it through play.
                    // Otherwise, if it is already playing, for example after ducking to 0.2, the
                    // volume goes back to 1.
                    if (playOnAudioFocus && !isPlaying) {
                        play()
                    } else if (isPlaying) {
                        setVolume(mediaVolumeDefault)
                    }
                    playOnAudioFocus = false
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    audioManager.abandonAudioFocus(this)
                    playOnAudioFocus = false
                    stop()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    if (isPlaying) {
                        playOnAudioFocus = true
                        pause()
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> setVolume(
                    mediaVolumeDuck
                )
            }
        }
    }

    companion object {
        private val audioNoisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

        // The volume we set the media player to when we lose audio focus, but are
        // allowed to reduce the volume instead of stopping playback.
        private var mediaVolumeDuck = 0.2f

        // The volume we set the media player when we have audio focus.
        private var mediaVolumeDefault = 1f
    }
}
