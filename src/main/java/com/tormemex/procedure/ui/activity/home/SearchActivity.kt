/*
 * A paged search screen built on BasePagerActivity, which gets each page through getFlowable.
 * Nothing loads when the screen opens. Search starts only from the confirm button, and each page
 * request reads the keyword from the edit field at that moment. Tapping a result opens
 * CommodityListActivity with the item's id.
 */
package com.tormemex.procedure.ui.activity.home

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.HomeListAdapter
import com.tormemex.procedure.commom.base.BasePagerActivity
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import io.reactivex.Flowable
import org.jetbrains.anko.internals.AnkoInternals

class SearchActivity : BasePagerActivity<MainBean.HomeColumn.Mapping>() {

    override fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping>>> {
        // The keyword is read and trimmed on every page request, so editing the field between page
        // loads changes what later pages fetch.
        return apiStores.getSearch(findViewById<EditText>(R.id.editET).text.toString().trim(), pageIndex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are set before super.onCreate so they are already in place when the base
        // setup runs.
        needHeaderRefresh=false
        needInitData=false
        needTitle=false
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.noContentTV).text="好课打磨中，敬请期待"
        setListener()
    }
    private fun setListener(){
        findViewById<ImageView>(R.id.backIV).setOnClickListener { finish() }
        findViewById<TextView>(R.id.confirmTV).setOnClickListener {
            // Input made only of spaces is empty after trim, so it gets the toast and the field is
            // cleared of those spaces.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.editET).text.toString().trim())){
                Toast.makeText(this,"请输入关键词",Toast.LENGTH_SHORT).show()
                findViewById<EditText>(R.id.editET).text.clear()
            }else{
                page.load(true)
            }
        }
    }
    override fun getAdapter(): RecyclerView.Adapter<*> {
        return  HomeListAdapter(this,itemList,false){
            // The id goes in as a String under the key "id".
            AnkoInternals.internalStartActivity(this,CommodityListActivity::class.java,arrayOf(Pair("id",it.id.toString())))
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_search
    }
}
