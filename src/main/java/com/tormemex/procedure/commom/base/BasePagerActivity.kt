/*
 * Drives a paged RecyclerView list for activities. Subclasses supply getFlowable for a page index
 * and getAdapter; this class fetches pages, merges them into itemList and refreshes the view. An
 * IPage object created in onCreate turns each load into getData. On success, that call writes the
 * data and the total page count; on error, it reports failure back to the page; on completion, it
 * ends the pull-down header animation. Loads are triggered on every resume, by pulling down the
 * header and by scrolling until the last item is visible, and touches on the list are blocked
 * while a load runs.
 */
package com.tormemex.procedure.commom.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravibex.ultilviewlib.UltimateRefreshView
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.commom.widget.HeaderRefreshAdapter
import com.tormemex.procedure.model.BasePagerBean
import io.reactivex.Flowable

abstract class BasePagerActivity<T> : BaseActivity(){
    /**
     * Assigned in initPager during onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var page: IPage
    /**
     * These flags are read in onCreate, setListener and onResume, so subclasses must set them
     * before those run, for example in their property initializers.
     */
    var needTitle = true
    var needHeaderRefresh = true
    var needInitData = true
    /**
     * Accumulates items across pages and is cleared only when the first page arrives.
     */
    val itemList: ArrayList<T> = ArrayList()
    abstract fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<T>>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // needHeaderRefresh only picks the layout setter, while needTitle, checked in setListener,
        // decides whether the pull-down header is wired.
        if(needHeaderRefresh){
            setContentViewWithToolBar(getContentView())
        }else{
            setContentView(getContentView())
        }
        initPager()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        // When needInitData is true, reloads from the first page on every resume, not only the
        // first one.
        if(needInitData) page.load(true)
    }

    private fun initPager() {
        page = object : IPage() {
            // pageSize is not forwarded; getData fetches by index alone.
            override fun loadPage(pageIndex: Int, pageSize: Int) {
                getData(pageIndex)
            }
        }
    }

    private fun getData(pageIndex: Int) {
        httpRequest(getFlowable(pageIndex), { bean ->
            setViewData(bean!!)
            this.page.finishLoad(true)
        }, { this.page.finishLoad(false) }, { onRefreshFinish() })
    }

    private fun setViewData(bean: BasePagerBean<T>) {
        // Page count uses a fixed size of 20. A total of 45 gives ceil(2.25) = 3 pages, while a
        // total of 0, or anything up to 20, gives 1, so totalPage is never below 1.
        page.totalPage = (if (Math.ceil((bean.total - 0.0) / 20) <= 1) 1 else Math.ceil(
            (bean.total - 0.0) / 20
        ).toInt())
        if (page.isFirstPage) {
            itemList.clear()
        }
        itemList.addAll(bean.data)
        // The empty-state check runs after merging, so noContentView shows only when the whole
        // accumulated list is empty.
        if (itemList.isEmpty()) {
            findViewById<View>(com.tormemex.procedure.R.id.noContentView).visibility = View.VISIBLE
            findViewById<RecyclerView>(com.tormemex.procedure.R.id.recyclerView).visibility = View.GONE
        } else {
            findViewById<View>(com.tormemex.procedure.R.id.noContentView).visibility = View.GONE
            findViewById<RecyclerView>(com.tormemex.procedure.R.id.recyclerView).visibility = View.VISIBLE
        }
        val recyclerView = findViewById<RecyclerView>(com.tormemex.procedure.R.id.recyclerView)
        // The adapter is created on the first successful load; later loads only notify it that the
        // whole data set changed.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = getAdapter()
        } else {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun onRefreshFinish() {
        findViewById<UltimateRefreshView>(com.tormemex.procedure.R.id.refreshView).onHeaderRefreshComplete()
    }

    private fun setListener() {
        if (needTitle)
        {
            findViewById<UltimateRefreshView>(com.tormemex.procedure.R.id.refreshView).setBaseHeaderAdapter(
                HeaderRefreshAdapter(this)
            )
            findViewById<UltimateRefreshView>(com.tormemex.procedure.R.id.refreshView).setOnHeaderRefreshListener { onPullDown() }
        }
        findViewById<RecyclerView>(com.tormemex.procedure.R.id.recyclerView).setOnTouchListener(View.OnTouchListener { v, event ->
            if (page.isLoading) return@OnTouchListener true
            false
        })
        findViewById<RecyclerView>(com.tormemex.procedure.R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only real vertical movement counts; a scroll callback with dy of 0 does not
                // trigger paging.
                if (dy != 0) {
                    // The cast requires the RecyclerView to use a LinearLayoutManager or a
                    // subclass of it.
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    // Adding 1 turns the index into a count. With 20 items and item 19 visible, 20
                    // equals itemCount and the next page loads.
                    val lastPosition = lm.findLastVisibleItemPosition() + 1
                    val adapter = recyclerView.adapter
                    if (adapter != null && lastPosition == adapter!!.itemCount) {
                        // Stops repeated scroll events from starting another load while one is
                        // still running.
                        if (!page.isLoading) {

                            //加载下一页
                            page.load(false)
                        }
                    }
                }
            }
        })
    }

    private fun onPullDown() {
        page.load(true)
    }

    /**
     * Subclasses may override this, but the layout must still contain refreshView, recyclerView
     * and noContentView, because this class looks them up by id.
     */
    open fun getContentView(): Int {
        return com.tormemex.procedure.R.layout.activity_base_pager
    }

    abstract fun getAdapter(): RecyclerView.Adapter<*>
}
