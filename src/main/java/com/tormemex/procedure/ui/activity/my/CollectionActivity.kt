/*
 * Shows a paged list of collected items, each of which opens a commodity list when tapped. The
 * base pager activity asks for a flowable per page index and an adapter over its shared itemList.
 * This class supplies the collection request and a clickable adapter. It then sets the empty-state
 * text and the toolbar title.
 */
package com.tormemex.procedure.ui.activity.my

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.ClickableListAdapter
import com.tormemex.procedure.commom.base.BasePagerActivity
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import io.reactivex.Flowable
import org.jetbrains.anko.startActivity

class CollectionActivity : BasePagerActivity<MainBean.HomeColumn.Mapping>(){

    override fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping>>> {
        // The page index supplied by the base class is passed to the request unchanged.
        return apiStores.getCollection(pageIndex)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return ClickableListAdapter(this, itemList) {
            // The tapped item's numeric id is sent as a string extra under the key "id".
            startActivity<CommodityListActivity>("id" to it.id.toString())
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.noContentTV).text = "暂无收藏"
    }

    override fun initToolBar(toolbar: Toolbar?, toolbarTitleTV: TextView?, toolbarRightTV: TextView?, toolbarRightIV: ImageView?) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = "我的收藏"
    }
}
