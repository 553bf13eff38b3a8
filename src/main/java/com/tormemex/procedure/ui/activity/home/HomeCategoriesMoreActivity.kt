/*
 * Shows one home category's commodities as a paged list. The category arrives serialized in the
 * "bean" intent extra. Its id drives each page request in getFlowable, and its name becomes the
 * toolbar title. Tapping an item opens CommodityListActivity. Paging and item storage come from
 * BasePagerActivity, which these overrides feed.
 */
package com.tormemex.procedure.ui.activity.home

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.HomeListAdapter
import com.tormemex.procedure.commom.base.BasePagerActivity
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.HomeCategoriesBean
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import io.reactivex.Flowable
import org.jetbrains.anko.startActivity

class HomeCategoriesMoreActivity : BasePagerActivity<MainBean.HomeColumn.Mapping>() {
    private lateinit var homeCategoriesBean: HomeCategoriesBean
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate because the overrides read this lateinit field. If the
        // extra is missing, the cast throws.
        homeCategoriesBean = intent.getSerializableExtra("bean") as HomeCategoriesBean
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the layout that holds this empty-list view is already set
        // by the base class.
        findViewById<TextView>(R.id.noContentTV).text = "好课打磨中，敬请期待"
    }

    override fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping>>> {
        return apiStores.getCommodities(homeCategoriesBean.id.toString(), pageIndex)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return HomeListAdapter(this, itemList, false) {
            startActivity<CommodityListActivity>("id" to it.id.toString())
        }
    }

    override fun initToolBar(toolbar: Toolbar?, toolbarTitleTV: TextView?, toolbarRightTV: TextView?, toolbarRightIV: ImageView?) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = homeCategoriesBean.name
    }
}
