/*
 * Pages through the teacher list from getTeachers, which takes only the page index, so this screen
 * reads no intent extras. FamousTeacherAdapter renders the base class's itemList. The toolbar gets
 * a fixed title once the base setup has run.
 */
package com.tormemex.procedure.ui.activity.home

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.tormemex.procedure.adapter.FamousTeacherAdapter
import com.tormemex.procedure.commom.base.BasePagerActivity
import com.tormemex.procedure.commom.retrofit.BaseRespondBean
import com.tormemex.procedure.model.BasePagerBean
import com.tormemex.procedure.model.MainBean
import com.tormemex.procedure.ui.activity.home.course.FamousTeacherActivity
import io.reactivex.Flowable
import org.jetbrains.anko.startActivity

class HomeMoreTeacherActivity :
    BasePagerActivity<MainBean.HomeColumn.Mapping.Course.Teacher>() {

    override fun getFlowable(pageIndex: Int): Flowable<BaseRespondBean<BasePagerBean<MainBean.HomeColumn.Mapping.Course.Teacher>>> {
        return apiStores.getTeachers(pageIndex)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return FamousTeacherAdapter(this, itemList) {
            // Tapping a teacher opens FamousTeacherActivity, passing the teacher's id as a string
            // under the "id" key.
            startActivity<FamousTeacherActivity>("id" to it.id.toString())
        }
    }

    override fun initToolBar(
        toolbar: Toolbar?,
        toolbarTitleTV: TextView?,
        toolbarRightTV: TextView?,
        toolbarRightIV: ImageView?
    ) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        // Set after super.initToolBar so this fixed title replaces any title the base set.
        toolbarTitleTV?.text = "名师"
    }
}
