/*
 * Lists the courses the user owns, paged from apiStores.getMyCourse, with pull-to-refresh and
 * loading of more pages on scrolling to the end. An IPage built in onViewCreated drives all
 * loading. load(true), called from onResume and the refresh gesture, restarts at the first page,
 * while load(false), called from the scroll listener, fetches the next one. Each response either
 * replaces or extends the shared courses list the adapter reads. The empty-state view and the list
 * swap visibility depending on whether that list holds anything.
 */
package com.tormemex.procedure.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.StudyAdapter
import com.tormemex.procedure.commom.base.BaseFragment
import com.tormemex.procedure.commom.base.IPage
import com.tormemex.procedure.model.StudyBean
import com.tormemex.procedure.ui.activity.home.course.CourseListActivity
import kotlinx.android.synthetic.main.fragment_study.*
import org.jetbrains.anko.startActivity

class StudyFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated, which runs before onResume first calls load.
     */
    private lateinit var page: IPage
    /**
     * The same instance is handed to StudyAdapter, so it is changed in place and then notified,
     * never replaced.
     */
    private val courses = ArrayList<StudyBean.Data>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_study, container, false)
    }


    override fun onResume() {
        super.onResume()
        page.load(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noContentTV.text = "你还没有相关课程"
        setListener()
        page = object : IPage() {
            override fun loadPage(pageIndex: Int, pageSize: Int) {
                httpRequest(apiStores.getMyCourse(pageIndex), {
                    // 每页 20 条，至少 1 页
                    page.totalPage = if (Math.ceil(it!!.total / 20.0) <= 1) 1 else Math.ceil(it.total / 20.0).toInt()
                    if (page.isFirstPage) {
                        courses.clear()
                    }
                    courses.addAll(it.data)
                    if (courses.isEmpty()) {
                        noContentView.visibility = View.VISIBLE
                        purchasedRecy.visibility = View.GONE
                    } else {
                        noContentView.visibility = View.GONE
                        purchasedRecy.visibility = View.VISIBLE
                    }
                    // The adapter is built only on the first successful response. Later responses
                    // just notify it that courses changed.
                    if (purchasedRecy?.adapter == null) {
                        purchasedRecy?.run {
                            adapter =
                                    StudyAdapter(
                                        activity!!,
                                        courses,
                                        object : StudyAdapter.OnItemClickListener {
                                            override fun onItemClick(item: StudyBean.Data) {
                                                activity!!.startActivity<CourseListActivity>("id" to item.id.toString())
                                            }
                                        })
                        }
                    } else {
                        purchasedRecy.adapter?.notifyDataSetChanged()
                    }
                    page.finishLoad(true)
                }, {
                    page.finishLoad(false)
                }, {
                    refreshLayoutSR?.isRefreshing = false
                })
            }
        }
    }

    private fun setListener() {
        refreshLayoutSR?.run {
            setOnRefreshListener {
                refreshPage()
            }
        }
        // Returning page.isLoading consumes touches while a page is loading, so the list cannot be
        // dragged until the load finishes.
        purchasedRecy.setOnTouchListener { _, _ ->
            page.isLoading
        }
        purchasedRecy?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only actual vertical movement checks for more items, so a zero-distance callback
                // is ignored.
                if (dy != 0) {
                    val lastVisibleItem = (purchasedRecy.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val pastCompletelyItems = (purchasedRecy.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                    val leftItemCount = (lastVisibleItem + 1)
                    // 滑到最后一项时加载下一页
                    if (leftItemCount == purchasedRecy.adapter?.itemCount) {
                        // Skips this when a load or refresh is already running, so the next page
                        // is not requested twice.
                        if (!page.isLoading && !refreshLayoutSR?.isRefreshing!!) {
                            page.load(false)
                        }
                    }
                }
            }
        })
    }

    private fun refreshPage() {
        page.load(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
