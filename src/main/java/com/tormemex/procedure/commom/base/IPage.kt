/*
 * Turns load calls into page numbers for the subclass's loadPage and expects finishLoad to report
 * the outcome. A lock-guarded isLoading flag blocks overlapping loads. A refresh restarts at page
 * 1, a normal load advances one page, and finishLoad commits the page or rolls back to the last
 * successful one.
 */
package com.tormemex.procedure.commom.base

/**
 * 功能描述: 加载一页.调一次loadPage,就调load一次.
 *
 * 需要用户手工调load完成加载.
 *
 * 之后需要调IPage的完成方法.
 *
 * 或者调IPage的finishLoad(false)表示加载失败.
 */

abstract class IPage {
    private var currPageIndex: Int = 0
    private var lastPageIndex: Int = 0
    private var pageSize: Int = 0
    var isLoading: Boolean = false
    private val lock = Any()
    var totalPage = 2


    /**
     * 调用此方法加载页面.
     * @param isRefresh 是首次加载?
     */
    fun load(isRefresh: Boolean) {
        synchronized(lock) {
            if (isLoading) return //正在加载中,不重复加载

            isLoading = true
        }

        // From the reset value 0, both load(false) and load(true) request page 1. After page 1
        // succeeds, load(false) requests page 2.
        currPageIndex = if (isRefresh) startPageIndex else handlePageIndex(currPageIndex, pageSize)

        // With the default totalPage of 2, a third page is rolled back to 2 without calling
        // loadPage.
        if (currPageIndex > totalPage) {
            finishLoad(false)
            return
        }


        //调用loadPage后,需自行调finishLoad方法处理加载结果.
        loadPage(currPageIndex, handlePage(currPageIndex, pageSize))
    }

    /**
     * 完成该页加载
     * @param success 成功/失败
     */
    fun finishLoad(success: Boolean) {
        synchronized(lock) {
            isLoading =false
        }
        // Rolling back on failure makes the next non-refresh load retry the same page.
        if (success) {
            lastPageIndex = currPageIndex
        } else {
            currPageIndex = lastPageIndex
        }
    }

    //    当前为第一页,返回true.
    val isFirstPage: Boolean
        get() = currPageIndex <= startPageIndex

    //第一页的页数
    private val startPageIndex: Int
        get() = DEFAULT_START_PAGE_INDEX

    //获取页面大小
    private fun getPageSize(): Int {
        return DEFAULT_PAGE_SIZE
    }

    protected fun handlePage(pageIndex: Int, pageSize: Int): Int {
        //可在这里搞些什么.
        return pageSize
    }

    /**
     * @return 需要加载的页面的页数
     */
    private fun handlePageIndex(pageIndex: Int, pageSize: Int): Int {
        return pageIndex+1
    }

    /**
     * 加载某一页,调用loadPage方法之后会调用.
     * @param pageIndex 页数
     * @param pageSize 大小
     */
    abstract fun loadPage(pageIndex: Int, pageSize: Int)

    companion object {

        const val DEFAULT_START_PAGE_INDEX = 1//第一页的页数,是0还是1.默认1

        const val DEFAULT_PAGE_SIZE = 10//页面大小.默认10
    }

    init {

        initPageConfig()
    }

    /**
     * 恢复重置为初始状态.
     */
    private fun initPageConfig() {
        // Starts one below the first page, so the first advance lands on page 1.
        currPageIndex = startPageIndex - 1
        lastPageIndex = currPageIndex
        pageSize = getPageSize()

        isLoading = false
    }
}
