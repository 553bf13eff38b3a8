/*
 * Tests the paging state kept by IPage through an anonymous subclass that only records the page
 * index each loadPage call asks for. The tests call load, then finishLoad with success or failure,
 * and compare the recorded indices; JUnit builds a new instance per test, so asked starts empty
 * each time.
 */
package com.tormemex.procedure.commom

import com.tormemex.procedure.commom.base.IPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class IPageTest {
    private val asked = ArrayList<Int>()
    private val page = object : IPage() {
        override fun loadPage(pageIndex: Int, pageSize: Int) {
            asked.add(pageIndex)
        }
    }

    @Test
    fun refreshAsksForTheFirstPageAndNextPagesFollow() {
        page.totalPage = 3
        page.load(true)
        page.finishLoad(true)
        assertTrue(page.isFirstPage)
        page.load(false)
        page.finishLoad(true)
        page.load(false)
        page.finishLoad(true)
        page.load(true)
        // Three loads walk pages 1 to 3; the refresh goes back to 1.
        assertEquals(listOf(1, 2, 3, 1), asked)
    }

    @Test
    fun noPageBeyondTheLastAndNoSecondLoadWhileLoading() {
        // With a single page, both a load while loading and a load past the last page ask for
        // nothing.
        page.totalPage = 1
        page.load(true)
        page.load(false)
        assertTrue(page.isLoading)
        page.finishLoad(true)
        page.load(false)
        assertEquals(listOf(1), asked)
        assertFalse(page.isLoading)
    }

    @Test
    fun aFailedPageIsAskedForAgain() {
        page.totalPage = 5
        page.load(true)
        page.finishLoad(true)
        page.load(false)
        // After a failed finishLoad the index does not advance, so page 2 is asked for twice.
        page.finishLoad(false)
        page.load(false)
        assertEquals(listOf(1, 2, 2), asked)
    }
}
