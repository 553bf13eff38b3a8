/*
 * Lists the extra courses of a home section page by page, using the section id and toolbar title
 * from the "id" and "title" intent extras. getFlowable converts the more-course response into the
 * paged shape BasePagerActivity consumes. The adapter renders the base class's itemList, and a tap
 * opens CommodityListActivity for that item.
 */
package com.tormemex.procedure.ui.activity.home

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.adapter.HomeListAdapter
import com.tormemex.procedure.commom.base.BasePagerActivity
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.HomeMoreBean
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import org.jetbrains.anko.startActivity

class HomeMoreCommoditiesActivity : BasePagerActivity<MainBean.HomeColumn.Mapping>() {
    override fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping>>> {
        // Re-wraps the response so that its data is the paged list of mappings
        return apiStores.getMoreCourse(intent.getStringExtra("id"), pageIndex).flatMap { baseRespondBean: BaseRespondBean<HomeMoreBean> ->
            Flowable.create<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping>>>({
                // Each response yields exactly one new bean, which is emitted and then completed,
                // so the ERROR backpressure strategy never meets a backlog.
                val bean = BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping>>()
                bean.code = baseRespondBean.code
                bean.message = baseRespondBean.message
                bean.result = baseRespondBean.result
                // Code, message and result are copied unchanged; data stays null when the response
                // carries none.
                bean.data = baseRespondBean.data?.mappings
                it.onNext(bean)
                it.onComplete()
            }, BackpressureStrategy.ERROR)
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return HomeListAdapter(this, itemList, false) {
            startActivity<CommodityListActivity>("id" to it.id.toString())
        }
    }

    override fun initToolBar(toolbar: Toolbar?, toolbarTitleTV: TextView?, toolbarRightTV: TextView?, toolbarRightIV: ImageView?) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        // Falls back to an empty title when the extra is absent.
        toolbarTitleTV?.text = intent.getStringExtra("title")?:""
    }
}
