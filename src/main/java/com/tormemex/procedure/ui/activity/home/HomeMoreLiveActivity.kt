/*
 * Fills the paging screen from BasePagerActivity with the live classes of one home column.
 * getFlowable passes the page index it receives to apiStores.getMoreLive, using the id extra or an
 * empty string. getAdapter puts a two-column grid with a 10 dp item offset on the layout's
 * recyclerView. It then returns a LiveAdapter over the base class's itemList.
 */
package com.tormemex.procedure.ui.activity.home

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.LiveAdapter
import com.tormemex.procedure.commom.base.BasePagerActivity
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.commom.utils.dp2px
import com.tormemex.procedure.commom.widget.OffsetItemDecoration
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import io.reactivex.Flowable
import org.jetbrains.anko.startActivity

/** All live classes of a home column ("id", "title"), two a row, paged. */
class HomeMoreLiveActivity : BasePagerActivity<MainBean.HomeColumn.Live>() {

    override fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Live>>> {
        return apiStores.getMoreLive(intent.getStringExtra("id") ?: "", pageIndex)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@HomeMoreLiveActivity, 2)
            addItemDecoration(OffsetItemDecoration(context.dp2px(10f)))
        }
        return LiveAdapter(this, itemList) {
            // Tapping a live class opens its commodity page with the item's id as a string extra.
            startActivity<CommodityListActivity>("id" to it.id.toString())
        }
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        // The title extra wins; without it, the fixed default text is shown.
        titleView?.text = intent.getStringExtra("title") ?: "直播"
    }
}
