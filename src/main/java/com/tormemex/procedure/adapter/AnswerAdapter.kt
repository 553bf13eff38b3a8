/*
 * Shows the answer options for one question and makes the choice one-shot with instant feedback. A
 * tap marks that answer object as picked, tells the listener, then rebinds every row. When any
 * answer in the list is picked, every row is disabled and colored by its isCorrect value. The
 * picked flag lives on the answer objects themselves, so the locked state lasts as long as this
 * list is shown.
 */
package com.tormemex.procedure.adapter

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tormemex.procedure.R
import com.tormemex.procedure.model.QABean
import kotlinx.android.synthetic.main.item_answer.view.*

class AnswerAdapter(
        private val context: Context,
        private val answers: List<QABean.Answer>,
        private val listener: OnAnswerSelectedListener
) : RecyclerView.Adapter<AnswerAdapter.ViewHolder>() {

    companion object {
        private val TAG = "AnswerAdapter"
    }

    // Called after the tapped answer's isLocalClick is set, so the receiver sees it already
    // marked.
    interface OnAnswerSelectedListener {
        fun onAnswerSelected(answer: QABean.Answer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_answer, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (answers.isNotEmpty()) {
            val answer = answers[position]
            holder.itemView.apply {
                // Letters come from the position: 65 is 'A', so position 0 reads "A.content" and
                // position 2 reads "C.content".
                itemTV.text = "${(65 + position).toChar()}.${answer.content}"
                setOnClickListener {
                    answer.isLocalClick = true
                    listener.onAnswerSelected(answer)
                    // Rebinds all rows, not just this one, so each row runs the lock check below
                    // and shows its result.
                    notifyDataSetChanged()
                }
            }

            // Once any answer has been picked, lock the list and reveal the results
            if (answers.any { it.isLocalClick }) {
                // Disabled rows no longer take taps, so only the first pick counts.
                holder.itemView.isEnabled = false
                // An isCorrect of 0 is a wrong option: red if it was the picked one, plain
                // otherwise. Any other value gets the correct style, so the right answer shows
                // even when it was not picked.
                if (answer.isCorrect == 0) {
                    if (answer.isLocalClick) {
                        holder.itemView.setBackgroundResource(R.drawable.shape_qa_radio_error)
                        holder.itemView.tagIV.setImageResource(R.mipmap.icon_error)
                        holder.itemView.tagIV.visibility = View.VISIBLE
                        holder.itemView.itemTV.setTextColor(Color.parseColor("#ffffff"))
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.shape_qa_radio_normal)
                        holder.itemView.tagIV.visibility = View.INVISIBLE
                        holder.itemView.itemTV.setTextColor(Color.parseColor("#333333"))
                    }
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_qa_radio_correct)
                    holder.itemView.tagIV.setImageResource(R.mipmap.icon_correct)
                    holder.itemView.tagIV.visibility = View.VISIBLE
                    holder.itemView.itemTV.setTextColor(Color.parseColor("#ffffff"))
                }
            } else {
                // Resets recycled views that an earlier bind may have locked or colored.
                holder.itemView.isEnabled = true
                holder.itemView.setBackgroundResource(R.drawable.shape_qa_radio_normal)
                holder.itemView.tagIV.visibility = View.INVISIBLE
            }

        }
    }

    override fun getItemCount(): Int = answers.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
