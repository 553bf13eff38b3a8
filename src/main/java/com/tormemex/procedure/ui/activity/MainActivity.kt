/*
 * Hosts three tab fragments in mainFL; each is created lazily and cached in fragments by its
 * index. select hides every cached fragment, adds the chosen one on first use and shows it. It
 * then marks only that tab's view as selected, all within one transaction.
 */
package com.tormemex.procedure.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.ui.fragment.HomeFragment
import com.tormemex.procedure.ui.fragment.MyFragment
import com.tormemex.procedure.ui.fragment.StudyFragment
import kotlinx.android.synthetic.main.activity_main.*

/** The tab host: Home, Study and My. */
class MainActivity : BaseActivity() {
    private val fragments = arrayOfNulls<Fragment>(3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val tabs = listOf(homeTabTV, studyTabTV, myTabTV)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { select(index) } }
        select(0)
    }

    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> StudyFragment()
        2 -> MyFragment()
        else -> Fragment()
    }

    private fun select(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { it?.let { fragment -> transaction.hide(fragment) } }
        // The first select(1) finds no cached fragment, so a StudyFragment is created, stored and
        // added; later calls reuse it with its state intact.
        val fragment = fragments[index] ?: newTab(index).also {
            fragments[index] = it
            transaction.add(R.id.mainFL, it)
        }
        // commitNow applies the change at once, so the next select sees the fragments already
        // added or hidden.
        transaction.show(fragment).commitNow()
        listOf(homeTabTV, studyTabTV, myTabTV).forEachIndexed { i, tab -> tab.isSelected = i == index }
    }
}
