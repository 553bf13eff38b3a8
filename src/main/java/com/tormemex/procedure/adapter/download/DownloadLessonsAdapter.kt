/*
 * Binds a list of lessons to RecyclerView rows, showing each row's live badge, order number, name,
 * free label and a download button whose state depends on stored resource records and the queues
 * of GlobalDownloadManager. Each bind observes the repository's resource records for the lesson's
 * course and lesson ids, scoped to the activity's lifecycle. A lesson that is waiting or
 * downloading shows progress text, fed by a listener registered in the manager's listenerMap.
 * Otherwise the first resource record picks between a download icon and a delete icon. Row taps
 * and download or delete taps go to the three constructor callbacks, which do the actual work.
 */
package com.tormemex.procedure.adapter.download

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.commom.utils.GlobalDownloadManager
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.model.LessonResourcesBean
import kotlinx.android.synthetic.main.item_download_lesson.view.*
import java.math.BigDecimal

class DownloadLessonsAdapter(private val mContext: BaseActivity, private val mList: List<LessonBean>,
                             private val onItemClick: (LessonBean) -> Unit,
                             private val onDownloadClick: (LessonBean) -> Unit,
                             private val onDeleteClick: (LessonBean) -> Unit)
    : RecyclerView.Adapter<DownloadLessonsAdapter.ViewHolder>() {

    companion object {
        private val TAG = DownloadLessonsAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_download_lesson, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Keeping the holder out of the recycle pool means the asynchronous observer below, which
        // writes into this holder long after binding, cannot paint one lesson's state onto a row
        // later reused for another lesson.
        holder.setIsRecyclable(false) //禁用回收机制
        if (mList.isEmpty()) return
        val lesson = mList[position]

        //下载情况
        MyApp.instance.dataRepository.findLessonResourcesByIds(lesson.courseId, lesson.id)
            .observe(mContext, Observer<List<LessonResourcesBean>> {
                // The queue check comes before the stored status, so a lesson that is queued or
                // downloading shows progress even if an older record exists. It is matched by
                // lesson id in either queue.
                if (GlobalDownloadManager.instance.waitQueueList.find { it.id == lesson.id } != null
                    || GlobalDownloadManager.instance.progressQueueList.find { it.id == lesson.id } != null
                ) {
                    //有正在下载中或者等待下载的
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.downloadProgressTV).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).isSelected = false
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).isEnabled = false
                    //添加监听
                    GlobalDownloadManager.instance.listenerMap[lesson.id] = object : GlobalDownloadManager.OnProgressListener {
                        override fun progress(lessonId: String, currentOffset: Long, totalLength: Long) {
                            // The id is checked again because only this lesson's row should
                            // change. Every call is still logged below, whatever the id.
                            if (lessonId == lesson.id) {
                                //根据流的大小和当前读取的位置，计算出进度
                                holder.itemView.findViewById<TextView>(R.id.downloadProgressTV).text = ((currentOffset * 1.0 / totalLength * 100).toInt()).toString() + "%"
                            }
                            Logger.d("progress:currentOffset-" + currentOffset + ",totalLength-" + totalLength)
                        }
                    }
                    // Returning here skips the stored-status branches, so a queued lesson never
                    // shows the download or delete icon.
                    return@Observer
                }

                // Only the first record is checked. An empty list or any status other than
                // "complete" counts as not downloaded.
                if (it.isEmpty() || it[0].downloadStatus != "complete") {
                    //没有下载
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.downloadProgressTV).visibility = View.INVISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).isSelected = true
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).isEnabled = true
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).setImageResource(R.mipmap.icon_download)
                    // Tapping hands the lesson to the caller, then at once swaps the icon for the
                    // progress text before any progress callback arrives.
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).setOnClickListener {
                        onDownloadClick(lesson)
                        holder.itemView.findViewById<ImageView>(R.id.downloadIV).visibility = View.INVISIBLE
                        holder.itemView.findViewById<TextView>(R.id.downloadProgressTV).visibility = View.VISIBLE
                    }
                } else {
                    //下载好的
                    //总大小
                    holder.itemView.findViewById<TextView>(R.id.progressTV).text = BigDecimal((it!!.get(0).totalLength / 1024.0 / 1024.0).toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + " M"
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.downloadProgressTV).visibility = View.INVISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).isSelected = true
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).isEnabled = true
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).setImageResource(R.mipmap.icon_delete)
                    holder.itemView.findViewById<ImageView>(R.id.downloadIV).setOnClickListener { onDeleteClick(lesson) }
                }
            })

        // Any other liveStatus leaves the badge's text and colours as the layout sets them.
        when(lesson.liveStatus) {
            "living" -> {
                holder.itemView.liveStatusTV.setBackgroundResource(R.drawable.shape_on_live_bg)
                holder.itemView.liveStatusTV.setTextColor(Color.WHITE)
                holder.itemView.liveStatusTV.text = "直播"
            }
            "stop" -> {
                holder.itemView.liveStatusTV.setBackgroundResource(R.drawable.shape_lesson_stop_live_bg)
                holder.itemView.liveStatusTV.setTextColor(Color.BLACK)
                holder.itemView.liveStatusTV.text = "回看"
            }
            "ready" -> {
                holder.itemView.liveStatusTV.setBackgroundResource(R.drawable.shape_lesson_ready_live_bg)
                holder.itemView.liveStatusTV.setTextColor(Color.WHITE)
                holder.itemView.liveStatusTV.text = "预告"
            }
        }
        // The badge is visible only for type "live", and the video icon only for type "video".
        // Other types hide both.
        holder.itemView.liveStatusTV.visibility =
            if (lesson.type == "live") View.VISIBLE else View.GONE
        holder.itemView.videoIV.visibility =
            if (lesson.type == "video") View.VISIBLE else View.GONE
        holder.itemView.sortTV.text = lesson.sort.toString()
        holder.itemView.nameTV.text = lesson.name
        holder.itemView.nameTV.setTextColor(
            if (lesson.lock) Color.parseColor("#BBBBBB")
            else Color.parseColor("#ff333333")
        )
        // Only an isFree value of 0 hides the free label. Any other value shows it.
        holder.itemView.freeTV.visibility =
            if (lesson.isFree == 0) View.GONE
            else View.VISIBLE
        // The click branches are checked in order: locked first, then a stopped live lesson
        // without playback, then everything else.
        if (lesson.lock) {
            //未解锁点击处理
            holder.itemView.setOnClickListener { }
        } else if (lesson.type == "live" && lesson.liveStatus == "stop" && lesson.playbackDone == 0) {
            //暂无回放点击提示
            holder.itemView.setOnClickListener {
                val toast: Toast = Toast.makeText(mContext, "暂无回放", Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            // This branch also attaches a download tap handler that behaves like the
            // not-downloaded one. The observer may replace it when it delivers resource records.
            holder.itemView.setOnClickListener { onItemClick(lesson) }
            //下载按钮
            holder.itemView.findViewById<ImageView>(R.id.downloadIV).setOnClickListener {
                onDownloadClick(lesson)
                holder.itemView.findViewById<ImageView>(R.id.downloadIV).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.downloadProgressTV).visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The holder adds nothing of its own. Views are looked up through itemView on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
