/*
 * Renders a quiz as a list in which each question is either a multiple-choice item or a
 * spoken-answer item, picking the layout from the question's type string. Multiple-choice rows
 * host a nested answer list; choosing an answer reveals the explanation, when there is one, and
 * reports the question to the QAListener. Spoken-answer rows turn a press-and-hold on the
 * microphone into start and end callbacks, judge short holds invalid, and pass playback taps to
 * the listener. Score, play state and local path are read from each QABean on every bind, so
 * callers change the bean and rebind to update a row.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.luck.picture.lib.decoration.RecycleViewDivider
import com.tormemex.procedure.R
import com.tormemex.procedure.model.QABean
import kotlinx.android.synthetic.main.item_qa_radio.view.*
import kotlinx.android.synthetic.main.item_qa_voice.view.*
import com.tormemex.procedure.commom.utils.dp2px

class QAAdapter (
        private val context: Context,
        private val items: List<QABean>,
        private val listener: QAListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        private val TAG = QAAdapter::class.java.simpleName
    }

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private val TYPE_VOICE = 100
    private val TYPE_RADIO = 101

    /**
     * Callbacks through which the hosting screen handles answers, recording and playback; the
     * adapter itself only detects the gestures.
     */
    interface QAListener {

        fun onItemClick(qa: QABean)

        /**
         * Passes the row's voiceItemRL layout along with the question and its adapter position.
         */
        fun onVoiceRecordStart(qa: QABean, position: Int, rootView: RelativeLayout)

        fun onVoicePlayClick(qa: QABean, playIV: ImageView)

        /**
         * isValid is false for holds under one second and for cancelled gestures, and true
         * otherwise.
         */
        fun onVoiceRecordEnd(qa: QABean,  isValid: Boolean)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when(viewType) {

            TYPE_VOICE -> {

                val view = LayoutInflater.from(context).inflate(R.layout.item_qa_voice, parent, false)
                VoiceViewHolder(view)
            }
            TYPE_RADIO -> {

                val view = LayoutInflater.from(context).inflate(R.layout.item_qa_radio, parent, false)
                RadioViewHolder(view)
            }
            else -> {

                // Any other view type, such as the 0 returned for unknown question types, falls
                // back to the multiple-choice layout.
                val view = LayoutInflater.from(context).inflate(R.layout.item_qa_radio, parent, false)
                RadioViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {

        val item = items[position]
        // Unknown types get the base adapter's default type; for example, type "essay" yields 0,
        // which onCreateViewHolder treats as multiple-choice.
        return when(item.type) {

            "voice" -> TYPE_VOICE
            "radio" -> TYPE_RADIO
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (items.isEmpty()) return

        val item = items[position]
        if (holder is RadioViewHolder) {

            // Rows are recycled, so the explanation is hidden on every bind and only shown again
            // after an answer is picked.
            holder.itemView.explanationlTV.visibility = View.GONE

            holder.itemView.problemTV.text = "${position + 1}." + item.content
            holder.itemView.explanationlTV.text = "【解析】${item.explanation}"

            // A recycled row keeps its decorations, so the 12dp transparent divider is added only
            // once rather than stacking on each bind.
            if (holder.itemView.answersRecy.itemDecorationCount == 0) {

                holder.itemView.answersRecy.addItemDecoration(RecycleViewDivider(
                        context,
                        LinearLayoutManager.VERTICAL,
                        context.dp2px(12f),
                        context.resources.getColor(R.color.transparent)))
            }
            // A fresh AnswerAdapter is attached on every bind, so the nested list always shows the
            // current question's answers.
            holder.itemView.answersRecy.adapter = AnswerAdapter(context,
                    item.answers,
                    object : AnswerAdapter.OnAnswerSelectedListener {
                        override fun onAnswerSelected(answer: QABean.Answer) {
                            // A null or empty explanation keeps the panel hidden even after
                            // answering.
                            holder.itemView.explanationlTV.visibility =
                                    if (item.explanation.isNullOrEmpty()) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                            listener.onItemClick(item)
                        }

                    })
        } else if (holder is VoiceViewHolder) {

            holder.itemView.voiceProblemTV.text = "${position + 1}." + item.content
            holder.itemView.voiceExplanationlTV.text = Html.fromHtml(item.voiceExplanation)
            holder.itemView.scoreTV.text = "得分：${item.voiceScore}"
            // A non-empty score enables playback and shows the explanation panel; an empty score
            // disables the play button and hides the panel.
            if (item.voiceScore.length > 0) {

                holder.itemView.playIV.isEnabled = true
                holder.itemView.playIV.setBackgroundResource(R.mipmap.icon_play_res)
                holder.itemView.ExplanationlRl.visibility = View.VISIBLE
            } else {

                holder.itemView.playIV.isEnabled = false
                holder.itemView.playIV.setBackgroundResource(R.mipmap.icon_play_no_res)
                holder.itemView.ExplanationlRl.visibility = View.GONE
            }

            // This replaces the background set just above: a playing item shows the pause icon
            // whatever its score, and otherwise the same score rule applies.
            holder.itemView.playIV.setBackgroundResource(
                    if (item.voiceIsPlay) R.mipmap.icon_play_pause else if (item.voiceScore.length > 0) R.mipmap.icon_play_res else R.mipmap.icon_play_no_res)

            // Time the mic was pressed; recordings under one second are rejected.
            var pressTime = 0L
            holder.itemView.micIV.setOnTouchListener(object: View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {

                    when(event.action) {

                        MotionEvent.ACTION_DOWN -> {

                            // The press time goes into the pressTime local captured by this
                            // listener, so each bind starts its own timing.
                            pressTime = System.currentTimeMillis()
                            listener.onVoiceRecordStart(item, position, holder.itemView.voiceItemRL)
                        }
                        MotionEvent.ACTION_UP -> {

                            val gap = System.currentTimeMillis() - pressTime

                            // For example, a press at 10,000 ms and a release at 10,800 ms give a
                            // gap of 800, so a toast is shown and the recording is reported
                            // invalid.
                            if (gap < 1000) {

                                val toast = Toast.makeText(context, "录制时间过短", Toast.LENGTH_SHORT)
                                toast.show()

                                listener.onVoiceRecordEnd(item, false)
                            } else {

                                listener.onVoiceRecordEnd(item, true)
                            }
                        }
                        // The list took the gesture: the recording ends and is not judged.
                        MotionEvent.ACTION_CANCEL -> listener.onVoiceRecordEnd(item, false)
                    }

                    // Consuming every event keeps the UP and CANCEL events coming to this listener
                    // after DOWN.
                    return true
                }

            })

            holder.itemView.playIV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    // Playback is offered only once a local recording path exists; otherwise the
                    // tap does nothing.
                    if (item.voiceLocalPath.length > 0) {

                        listener.onVoicePlayClick(item, holder.itemView.playIV)
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {

        return items.size
    }

    class RadioViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    class VoiceViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

}
