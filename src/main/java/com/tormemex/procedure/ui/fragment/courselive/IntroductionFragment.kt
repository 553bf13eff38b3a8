/*
 * Shows a lesson's brief in a WebView styled with lesson.css and lists its recommendations.
 * Tapping a recommendation opens CommodityListActivity, passing the item's id as a string extra
 * named "id". setLessonDetail must be called after the view exists, otherwise the nullable lookups
 * skip everything.
 */
package com.tormemex.procedure.ui.fragment.courselive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.RecommendAdapter
import com.tormemex.procedure.commom.utils.loadWithCss
import com.tormemex.procedure.model.LessonDetailBean
import com.tormemex.procedure.ui.activity.home.commodity.CommodityListActivity
import org.jetbrains.anko.startActivity

class IntroductionFragment :Fragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_introduction,container,false)
    }

    fun setLessonDetail(lessonDetailBean: LessonDetailBean){
        view?.findViewById<WebView>(R.id.introduceWV)?.loadWithCss(lessonDetailBean.lesson.brief,"lesson.css")
        // activity!! throws when the fragment is detached, while the click handler uses activity?.
        // so a late tap starts nothing.
        view?.findViewById<RecyclerView>(R.id.recommendsRecy)?.adapter = RecommendAdapter(activity!!, lessonDetailBean.lesson.recommends){ item ->
            activity?.startActivity<CommodityListActivity>("id" to item.id.toString())
        }
    }

}
