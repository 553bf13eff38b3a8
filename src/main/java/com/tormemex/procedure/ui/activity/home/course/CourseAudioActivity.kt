/*
 * Binds an audio lesson screen to MediaBrowserHelper through a MediaControllerCompat callback.
 * Metadata and playback-state events fill in the title, cover, duration and play button, and user
 * actions go back through transportControls or playLesson. The shown position comes from the last
 * playback state, advanced by the elapsed time while playing, and a main-thread ticker redraws it
 * every second between onResume and onStop. Online, the screen fetches the course play list, hands
 * its ids to the helper and fetches the unlock length; offline, both requests are skipped.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.AudioCountdownAdapter
import com.tormemex.procedure.adapter.AudioPlayListAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.commom.media.service.FloatMusicViewService
import com.tormemex.procedure.model.PlayListBean
import org.jetbrains.anko.startActivity
import kotlinx.android.synthetic.main.activity_course_audio.*

/**
 * An audio lesson (extras courseId, lessonId, domain_type, domain_id, commodityCode, isOffLine), played by the media
 * service: play/pause, seek, the course's play list, a sleep countdown. Leaving the screen shows the floating player.
 */
class CourseAudioActivity : BaseActivity() {
    private lateinit var courseId: String
    // Starts from the extra but then follows the player: metadata carrying a media id overwrites
    // it, and a null id keeps the current value.
    private lateinit var lessonId: String
    private var isOffLine = false
    private var titleView: TextView? = null
    private var cover: String? = null
    // The last playback state from the controller; it stays null until the first callback, and
    // until then showPosition does nothing.
    private var state: PlaybackStateCompat? = null
    private val playList = ArrayList<PlayListBean>()
    private val ticker = Handler(Looper.getMainLooper())
    // True while the user drags the seek bar, so ticks do not pull the thumb back.
    private var seeking = false

    // Redraws the position and reschedules itself every second; it is posted in onResume and
    // removed in onStop.
    private val tick = object : Runnable {
        override fun run() {
            showPosition()
            ticker.postDelayed(this, 1000)
        }
    }

    private val callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            val description = metadata?.description ?: return
            lessonId = description.mediaId ?: lessonId
            titleView?.text = description.title
            lessonNameTV.text = description.title
            cover = description.iconUri?.toString()
            Glide.with(this@CourseAudioActivity).load(cover).into(coverIV)
            val duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            // The duration is in milliseconds, the same unit as the seek bar progress and seekTo.
            seekBar.max = duration.toInt()
            totalTimeTV.text = format(duration)
            // The play list is rebuilt so it marks the lesson now playing.
            showPlayList()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            this@CourseAudioActivity.state = state
            playPauseIV.setImageResource(if (isPlaying()) R.mipmap.icon_play_pause else R.mipmap.icon_play_res)
            showPosition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required; a missing one throws here.
        courseId = intent.getStringExtra("courseId")!!
        lessonId = intent.getStringExtra("lessonId")!!
        isOffLine = intent.getBooleanExtra("isOffLine", false)
        setContentViewWithToolBar(R.layout.activity_course_audio)
        MediaBrowserHelper.registerCallback(callback)
        // Playback is requested only when the helper's course or lesson differs, so reopening the
        // screen on the current lesson does not request it again.
        if (MediaBrowserHelper.getCourseId() != courseId || MediaBrowserHelper.getLessonId() != lessonId) {
            MediaBrowserHelper.playLesson(this, courseId, lessonId, isOffLine)
        }
        if (!isOffLine) {
            httpRequest(apiStores.getPlayList(courseId), {
                playList.clear()
                playList.addAll(it ?: emptyList())
                MediaBrowserHelper.setPlayList(playList.map { item -> item.id.toString() })
                showPlayList()
            })
            httpRequest(apiStores.getUnlock(courseId), {
                val seconds = it ?: 0
                unlockTV.visibility = if (seconds > 0) View.VISIBLE else View.GONE
                // Integer division: 150 seconds shows as 2 minutes.
                unlockTV.text = "未购买课程，解锁时长${seconds / 60}分钟"
            })
        }
        playPauseIV.setOnClickListener {
            // Playing pauses and paused resumes. Any other state, including no state yet, calls
            // playLesson again.
            when {
                isPlaying() -> MediaBrowserHelper.transportControls?.pause()
                state?.state == PlaybackStateCompat.STATE_PAUSED -> MediaBrowserHelper.transportControls?.play()
                else -> MediaBrowserHelper.playLesson(this, courseId, lessonId, isOffLine)
            }
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags change the time label here; ticks set it in showPosition.
                if (fromUser) currentTimeTV.text = format(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                // The seek is sent once, on release, with the progress as milliseconds.
                MediaBrowserHelper.transportControls?.seekTo(seekBar.progress.toLong())
            }
        })
        playListTV.setOnClickListener { toggle(playListLL) }
        // The countdown adapter is rebuilt with the current sleepMinutes before its panel opens.
        countdownTV.setOnClickListener { showCountdown(); toggle(countdownLL) }
        showCountdownText()
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        this.titleView = titleView
        // initToolBar reads the lateinit courseId and lessonId, so both must be set before it
        // runs. Offline, no quiz lookup is made.
        if (intent.getBooleanExtra("isOffLine", false)) return
        httpRequest(apiStores.getLessonDetail(courseId, lessonId), { detail ->
            if (detail.lesson.hasQuiz != 1) return@httpRequest
            rightTextView?.text = "课后测试"
            rightTextView?.setOnClickListener { startActivity<PostTestActivity>("id" to courseId, "lid" to lessonId) }
        })
    }

    override fun onResume() {
        super.onResume()
        // Each resume passes isFromMain true and isNeedShow false to the floating player service.
        startService(Intent(this, FloatMusicViewService::class.java).putExtra("isFromMain", true).putExtra("isNeedShow", false))
        ticker.post(tick)
        showCountdownText()
    }

    override fun onStop() {
        super.onStop()
        ticker.removeCallbacks(tick)
        // The floating player is started with the cover and play state only when the helper's
        // lesson id is not "-1" and a cover has been received.
        if (MediaBrowserHelper.getLessonId() != "-1" && !cover.isNullOrEmpty()) {
            startService(Intent(this, FloatMusicViewService::class.java).putExtra("cover", cover).putExtra("isPlaying", isPlaying()))
        }
    }

    override fun onDestroy() {
        MediaBrowserHelper.unregisterCallback(callback)
        super.onDestroy()
    }

    private fun isPlaying() = state?.state == PlaybackStateCompat.STATE_PLAYING

    private fun toggle(panel: View) {
        // The panels are exclusive. With the play list open, tapping countdown hides the list and
        // shows the countdown; tapping countdown again hides both.
        val show = panel.visibility != View.VISIBLE
        playListLL.visibility = View.GONE
        countdownLL.visibility = View.GONE
        panel.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showPlayList() {
        playListRecy.adapter = AudioPlayListAdapter(this, playList, lessonId, object : AudioPlayListAdapter.OnPlayItemSelectedListener {
            override fun onPlayItemSelected(item: PlayListBean) {
                playListLL.visibility = View.GONE
                if (item.id.toString() != lessonId) MediaBrowserHelper.playLesson(this@CourseAudioActivity, courseId, item.id.toString())
            }
        })
    }

    private fun showCountdown() {
        // Every option goes to setSleepCountdown unchanged; the adapter also receives the current
        // sleepMinutes.
        countdownRecy.adapter = AudioCountdownAdapter(this, listOf(-1, 10, 20, 30, 60), MediaBrowserHelper.sleepMinutes,
            object : AudioCountdownAdapter.OnCountdownSelectedListener {
                override fun onCountdownSelected(countdown: Int) {
                    MediaBrowserHelper.setSleepCountdown(countdown)
                    countdownLL.visibility = View.GONE
                    showCountdownText()
                }
            })
    }

    private fun showCountdownText() {
        val minutes = MediaBrowserHelper.sleepMinutes
        // Only a positive minute count is shown; zero or a negative value shows the default label.
        countdownTV.text = if (minutes > 0) "${minutes}分钟后关闭" else "定时关闭"
    }

    private fun showPosition() {
        val playback = state ?: return
        if (seeking) return
        var position = playback.position
        if (playback.state == PlaybackStateCompat.STATE_PLAYING) {
            // While playing, the time elapsed since the last update is added: position 30000 ms,
            // read 2000 ms later at speed 1.0, gives 32000.
            position += ((SystemClock.elapsedRealtime() - playback.lastPositionUpdateTime) * playback.playbackSpeed).toLong()
        }
        // The upper bound is floored at 0, so coerceIn never gets a maximum below its minimum,
        // which it rejects with an exception.
        position = position.coerceIn(0, seekBar.max.toLong().coerceAtLeast(0))
        seekBar.progress = position.toInt()
        currentTimeTV.text = format(position)
    }

    private fun format(ms: Long): String {
        val seconds = ms / 1000
        // Minutes are not wrapped at 60: 125000 ms gives 02:05 and 3725000 ms gives 62:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
