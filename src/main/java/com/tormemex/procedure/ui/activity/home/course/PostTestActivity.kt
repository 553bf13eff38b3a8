/*
 * Runs a post-lesson quiz screen. It loads the questions for the course and lesson ids from the
 * intent and shows them through QAAdapter. Answers come from a tapped choice or from speech
 * captured by the SpeechRecognizer, and are posted to the server. Recognized speech also goes to a
 * judging request, whose per-word verdict becomes HTML stored on the QABean. One MediaPlayer
 * replays a question's recorded wav, and the voiceIsPlay flags on the questions track which row
 * shows as playing. The recognizer and player are created in onCreate before the quiz request, and
 * both are torn down in onDestroy.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.PowerManager
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.luck.picture.lib.decoration.RecycleViewDivider
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.QAAdapter
import com.tormemex.procedure.commom.StoragePaths
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.dp2px
import com.tormemex.procedure.event.OnAfterTestEvent
import com.tormemex.procedure.model.JudgeVoiceBean
import com.tormemex.procedure.model.QABean
import com.tormemex.procedure.model.XunFeiResultBean
import kotlinx.android.synthetic.main.activity_post_test.*
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import com.orhanobut.logger.Logger

class PostTestActivity : BaseActivity() {
    private lateinit var mAsr: SpeechRecognizer
    private lateinit var qaAdapter: QAAdapter
    /**
     * Row being recorded right now. The shared colour animator tints its background, and it is
     * null between recordings, so animator updates change nothing then.
     */
    private var voiceItemRL: RelativeLayout? = null
    /**
     * Assigned only when the quiz request succeeds. The adapter and every listener read it, so
     * none of them may run before that.
     */
    private lateinit var qList: List<QABean>
    /**
     * Ids, as strings, of questions whose answer post succeeded; postTestResult uses it to skip
     * repeats.
     */
    private val submittedTest: MutableList<String> = mutableListOf()

    private lateinit var mMediaPlayer: MediaPlayer
    private lateinit var courseId: String
    private lateinit var lessonId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_post_test)

        courseId = intent.getStringExtra("id")
        lessonId = intent.getStringExtra("lid")

        // Both must exist before setAdapter runs, because its listeners use them and it is called
        // from the async quiz callback.
        initSpeechRecognizer()
        initMediaPlayer()

        // A transparent 40dp divider, used only as spacing between questions.
        QARecy.addItemDecoration(
            RecycleViewDivider(
                this@PostTestActivity,
                RecyclerView.VERTICAL,
                dp2px(40f),
                resources.getColor(R.color.transparent)
            )
        )

        // The adapter is built only after the list arrives. The error callback is empty, so on
        // failure the list stays unset and nothing is shown.
        httpRequest(apiStores.getQuizs(courseId, lessonId), {
            qList = it!!
            setAdapter()
        }, { })
    }

    private fun setAdapter() {
        // Pulses between two greens, one second each way, repeating until cancelled. One animator
        // serves all rows and paints whichever voiceItemRL is current.
        val colorAnimator =
            ValueAnimator.ofObject(
                ArgbEvaluator(),
                Color.parseColor("#E7F8E1"),
                Color.parseColor("#ADEDBB")
            )
        //设置变色的渐变
        colorAnimator.addUpdateListener { animator ->
            val color = animator.animatedValue as Int
            // The cast requires the row background to be a GradientDrawable.
            voiceItemRL?.let {
                (it.background as GradientDrawable).setColor(color)
            }
        }
        colorAnimator.duration = 1000
        colorAnimator.repeatMode = ValueAnimator.REVERSE
        colorAnimator.repeatCount = ValueAnimator.INFINITE

        qaAdapter = QAAdapter(this, qList, object : QAAdapter.QAListener {
            override fun onItemClick(item: QABean) {
                // A null text makes postTestResult submit the locally clicked answer instead of
                // spoken text.
                postTestResult(item, null)
            }

            override fun onVoicePlayClick(item: QABean, playIV: ImageView) {
                // Tapping a playing row stops it and redraws only that row. Otherwise every flag
                // is cleared first, so only one row shows as playing, and then the whole list is
                // refreshed.
                if (item.voiceIsPlay) {
                    item.voiceIsPlay = false
                    mMediaPlayer.stop()
                    qaAdapter.notifyItemChanged(qList.indexOf(item))
                } else {
                    qList.forEach { it.voiceIsPlay = false }
                    item.voiceIsPlay = true
                    qaAdapter.notifyDataSetChanged()
                    play(item.voiceLocalPath)
                }

            }

            override fun onVoiceRecordStart(item: QABean, position: Int, voiceItemRL: RelativeLayout) {
                this@PostTestActivity.voiceItemRL = voiceItemRL

                // The audio is saved under the question id. The same path is later stored as
                // voiceLocalPath, so play can replay that recording.
                mAsr.setParameter(
                    "asr_audio_path",
                    StoragePaths.getDirChe() + "/msc/" + item.id + ".wav"
                )
                mAsr.startListening(object : RecognizerListener {
                    override fun onResult(result: RecognizerResult?, isLast: Boolean) {
                        result?.let {
                            val jsonString = result.resultString
                            val xunFeiResultBean =
                                Gson().fromJson(jsonString, XunFeiResultBean::class.java)
                            // A result made of a single "." word with ls set is ignored: nothing
                            // is scored or submitted, but voiceLocalPath is still set.
                            if (xunFeiResultBean.ls && xunFeiResultBean.ws.size == 1 && xunFeiResultBean.ws[0].cw.size == 1 && xunFeiResultBean.ws[0].cw[0].w == ".") {
                                //. 这个点白读了
                            } else {
                                // Every word is joined with a leading space; words "hello" and
                                // "world" give " hello world".
                                var resultText = ""
                                xunFeiResultBean.ws.forEach { ws ->
                                    ws.cw.forEach { cw ->
                                        resultText += " " + cw.w
                                    }
                                }
                                // Scoring and submission run as separate requests, and submission
                                // does not wait for the score.
                                detectionScore(item, resultText, position)
                                postTestResult(item, resultText)
                            }

                            item.voiceLocalPath =
                                StoragePaths.getDirChe() + "/msc/" + item.id + ".wav"
                        }
                    }

                    override fun onBeginOfSpeech() {
                        // The pulse follows the recognizer's speech start and end, not the finger.
                        colorAnimator.start()
                    }

                    override fun onEndOfSpeech() {
                        colorAnimator.cancel()
                    }

                    override fun onError(error: SpeechError?) {
                        colorAnimator.cancel()
                        // If error is null, the toast shows "null".
                        Toast.makeText(
                            this@PostTestActivity,
                            error?.errorDescription.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onEvent(
                        eventType: Int,
                        arg1: Int,
                        arg2: Int,
                        obj: Bundle?
                    ) {

                    }

                    override fun onVolumeChanged(volume: Int, data: ByteArray?) {

                    }

                })
            }

            override fun onVoiceRecordEnd(item: QABean, isValid: Boolean) {
                voiceItemRL = null
                // A valid end stops listening so the recognizer can deliver its result. An invalid
                // end cancels the session with no result and stops the pulse.
                if (isValid) mAsr.stopListening() else { colorAnimator.cancel(); mAsr.cancel() }
            }
        })

        // 手指抬起时停止录音动画
        QARecy.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Lifting a finger anywhere on the list stops the pulse. Returning false lets the
                // rows still get the touch.
                colorAnimator.cancel()
            }
            false
        }

        QARecy.adapter = qaAdapter
    }

    private fun detectionScore(
        bean: QABean,
        voiceText: String,
        position: Int
    ) {
        httpRequest(apiStores.judgeStr(mapOf("text" to bean.content, "voice_text" to voiceText)), { it: JudgeVoiceBean? ->
            bean.voiceScore = it!!.score.toString()

            var html = ""
            it.result.forEach { result ->
                html += if (result.matched) {
                    " ${(result.word)}"
                } else {
                    " <font color=\"#FFCC67\">${result.word}</font>"
                }
            }
            bean.voiceExplanation = html
            // Only the recorded row is redrawn, to show the score and coloured text.
            qaAdapter.notifyItemChanged(position)
        }, { })
    }

    private fun postTestResult(bean: QABean, answerText: String?) {
        // Only ids whose post already succeeded are skipped; a post still in flight does not block
        // a second one.
        if (submittedTest.contains(bean.id.toString())) {
            return
        }

        // Both keys are always sent, and exactly one of them is filled.
        val params = LinkedHashMap<String, String>()
        params["answer_id"] = ""
        params["answer_value"] = ""
        if (answerText.isNullOrEmpty()) {
            // At least one answer must have isLocalClick set; otherwise first throws
            // NoSuchElementException.
            params["answer_id"] = bean.answers.first { it.isLocalClick }.id.toString()
        } else {
            params["answer_value"] = answerText
        }

        // The id is recorded only on success, so a failed post can be sent again by a later tap or
        // recording.
        httpRequest(
            apiStores.postTestResult(
                courseId,
                bean.id.toString(),
                params
            ),
            { submittedTest.add(bean.id.toString()) }, { })
    }

    private fun initSpeechRecognizer() {
        //创建SpeechRecognizer对象
        mAsr = SpeechRecognizer.createRecognizer(this, InitListener { })
        mAsr.setParameter(
            "engine_type",
            "cloud"
        ) //设置engine_type为cloud

        mAsr.setParameter(
            "result_type",
            "json"
        ) //设置结果返回格式

        // Recordings are saved as wav, matching the .wav path set per question.
        mAsr.setParameter("audio_format", "wav")

        mAsr.setParameter("language", "en_us")
        mAsr.setParameter("audio_source", "1")

        //打开关闭语音端点检测
        mAsr.setParameter("vad_enable", "0")

        //设置前端点检测时长
        mAsr.setParameter("vad_bos", "10000")
        //设置尾端点检测时长
        mAsr.setParameter("vad_eos", "10000")

    }

    //改变toolBar标题逻辑
    override fun initToolBar(
        toolbar: Toolbar?,
        titleView: TextView?,
        rightTextView: TextView?,
        rightImageView: ImageView?
    ) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        titleView?.text = "课后测试"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are told the test screen closed before the recognizer and player are released.
        EventBus.getDefault().post(OnAfterTestEvent())
        mAsr.cancel()
        mAsr.destroy()
        release()
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The null listener matches the null one passed to requestAudioFocus in initMediaPlayer.
        audioManager.abandonAudioFocus(null)
    }

    private fun release() {
        // Both calls require initMediaPlayer to have run, which onCreate guarantees.
        mMediaPlayer.stop()
        mMediaPlayer.release()
    }

    private fun initMediaPlayer() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Audio focus is requested once for the whole screen, not once per playback.
        audioManager
            .requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        mMediaPlayer = MediaPlayer()
        mMediaPlayer.isLooping = false
        // play only starts async preparation; playback begins here once the player is prepared.
        mMediaPlayer.setOnPreparedListener {
            mMediaPlayer.start()
        }
        // Clears the single playing flag so that row shows "play" again.
        mMediaPlayer.setOnCompletionListener {
            qList.find { it.voiceIsPlay }?.let {
                it.voiceIsPlay = false
                qaAdapter.notifyItemChanged(qList.indexOf(it))
            }
        }
        // Keeps the CPU awake during playback; this needs the WAKE_LOCK permission.
        mMediaPlayer
            .setWakeMode(
                applicationContext,
                PowerManager.PARTIAL_WAKE_LOCK
            )

    }

    private fun play(url: String) {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.stop()
        }
        // reset returns the player to the idle state, the only state in which setDataSource is
        // allowed; a playing player is stopped first.
        mMediaPlayer.reset()
        try {
            Logger.e(url)
            mMediaPlayer.setDataSource(url)
            mMediaPlayer.prepareAsync()
        } catch (e: UnsatisfiedLinkError) {
            // Here the playing flag stays set, unlike the IOException case.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
            // Nothing plays: the item shows "play" again, so the next tap plays instead of stopping.
            qList.find { it.voiceIsPlay }?.let {
                it.voiceIsPlay = false
                qaAdapter.notifyItemChanged(qList.indexOf(it))
            }
        }

    }


}
