/*
 * Lists the lessons stored for one course, read through LessonViewModel's LiveData. The user ticks
 * lessons one by one or all at once, then deletes the ticked ones. The observer replaces the
 * `lessons` list on each emission, and the adapter shares that list. Selection lives in each
 * LessonBean's `isSelect`. `showCount` reads it to label the delete button and is called after
 * every change. Deletion asks for confirmation, then calls `deleteLesson` for each ticked lesson
 * on a background thread.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.download.BatchDownListAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.showConfirmDialog
import com.tormemex.procedure.model.LessonBean
import com.tormemex.procedure.viewmodel.LessonViewModel
import org.jetbrains.anko.doAsync

/** A downloaded course's lessons (extra `id`): tick some or all and delete their files and rows. */
class BatchDeleteActivity : BaseActivity() {
    private val lessons = ArrayList<LessonBean>()
    private lateinit var viewModel: LessonViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_batch_delete)
        viewModel = ViewModelProviders.of(this).get(LessonViewModel::class.java)
        val recy = findViewById<RecyclerView>(R.id.lessonRecy)
        // The last lambda runs when an item's tick changes, keeping the delete count current.
        recy.adapter = BatchDownListAdapter(this, lessons, {}, null) { showCount() }
        // `!!` throws if the "id" extra is absent.
        viewModel.findLessonsByCourseId(intent.getStringExtra("id")!!).observe(this, Observer {
            lessons.clear()
            // Every emission clears selection and download status on the new items, so ticks made
            // before new data arrives are lost.
            lessons.addAll(it.onEach { lesson -> lesson.isSelect = false; lesson.downloadStatus = "" })
            findViewById<View>(R.id.noContentView).visibility = if (lessons.isEmpty()) View.VISIBLE else View.GONE
            recy.adapter?.notifyDataSetChanged()
            showCount()
        })
        // Unchecking "all" clears every tick, not only the ones set by checking it.
        findViewById<CheckBox>(R.id.checkAllCB).setOnCheckedChangeListener { _, isChecked ->
            lessons.forEach { it.isSelect = isChecked }
            recy.adapter?.notifyDataSetChanged()
            showCount()
        }
        findViewById<TextView>(R.id.deleteTV).setOnClickListener {
            // Selection is captured before the dialog, so the confirm text and the deletion cover
            // the same lessons.
            val selected = lessons.filter { it.isSelect }
            if (selected.isEmpty()) {
                Toast.makeText(this, "请选择要删除的课时", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            showConfirmDialog(this, "确定删除选中的${selected.size}节课时？") {
                it.dismiss()
                // Deletion runs off the main thread, one `deleteLesson` call per ticked lesson.
                doAsync { selected.forEach { lesson -> viewModel.deleteLesson(lesson) } }
            }
        }
    }

    private fun showCount() {
        // For example, three ticked lessons label the button "删除（3）".
        findViewById<TextView>(R.id.deleteTV).text = "删除（${lessons.count { it.isSelect }}）"
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        titleView?.text = "批量删除"
    }
}
