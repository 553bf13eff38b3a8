/*
 * Shows a teacher's detail screen: onCreate sets the toolbar layout, turns off nested scrolling on
 * both lists, then requests the teacher by the intent's id extra. The success callback fills the
 * avatar, tags, name, info list and commodity list; failures go to FamousTeacherErrorHandler.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.ClickableListAdapter
import com.tormemex.procedure.adapter.TeacherInfoAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import kotlinx.android.synthetic.main.activity_famous_teacher.*
import org.jetbrains.anko.startActivity

class FamousTeacherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_famous_teacher)
        // With nested scrolling off, these lists do not dispatch nested scroll events to a parent.
        infoRecy.isNestedScrollingEnabled = false
        commoditiesRecy.isNestedScrollingEnabled = false
        getTeacherDetail()
    }

    override fun initToolBar(toolbar: Toolbar?, toolbarTitleTV: TextView?, toolbarRightTV: TextView?, toolbarRightIV: ImageView?) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        toolbarTitleTV?.text = "名师详情"
    }

    private fun getTeacherDetail() {
        // A missing id extra becomes an empty string instead of null, so the request is still
        // sent.
        httpRequest(apiStores.getTeacherDetail(intent.getStringExtra("id") ?: ""),
                { teacherDetailBean ->
                    Glide.with(this).load(teacherDetailBean!!.avatar).into(teacherAvatarIV)

                    var tagStr = ""
                    // Each tag appends "# name、", so tags a and b build "# a、# b、".
                    teacherDetailBean.tags.forEach { tagStr = tagStr + "# " + it.name + "、" }
                    if (tagStr.isNotEmpty()) {
                        teacherTagTV.visibility = View.VISIBLE
                        // Dropping the last character removes the trailing separator, giving "#
                        // a、# b"; with no tags the label is hidden instead.
                        teacherTagTV.text = tagStr.substring(0, tagStr.length - 1)
                    } else {
                        teacherTagTV.visibility = View.GONE
                    }

                    teacherNameTV.text = teacherDetailBean.name

                    // The info list is hidden when empty and only gets an adapter when it has
                    // entries.
                    if (teacherDetailBean.info.isEmpty()) {
                        infoRecy.visibility = View.GONE
                    } else {
                        infoRecy.visibility = View.VISIBLE
                        infoRecy.adapter = TeacherInfoAdapter(this, teacherDetailBean.info)
                    }

                    // Tapping a commodity opens CommodityListActivity, passing the item's id as a
                    // string extra named id.
                    commoditiesRecy.adapter = ClickableListAdapter(this,
                            teacherDetailBean.commodities,
                            { item ->
                                this.startActivity<CommodityListActivity>("id" to item.id.toString())
                            })
                },
                FamousTeacherErrorHandler
        )
    }
}
