/*
 * Shows the user's current organization (logo and name) and a list of organizations, both taken
 * from the saved login info in UserController. Tapping a list entry makes it the current
 * organization, saves the updated login info, posts an OnOrganChangeEvent on the default EventBus
 * and closes the screen.
 */
package com.tormemex.procedure.ui.activity.home

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormemex.procedure.R
import com.tormemex.procedure.adapter.OrganAdapter
import com.tormemex.procedure.commom.base.BaseActivity
import com.tormemex.procedure.commom.utils.PicUtils
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.event.OnOrganChangeEvent
import org.greenrobot.eventbus.EventBus

class OrganListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_organ_list)
        val loginBean= UserController.loginBean
        // currentOrg can be null, so the logo and name below are read with safe calls.
        val currentOrgan=loginBean.currentOrg
        Glide.with(this)
            .load(currentOrgan?.orgLogo)
            .apply(PicUtils.getRoundedCornersAndCenterCropOpt(this, 2))
            .into(findViewById<ImageView>(R.id.logoIV))
        findViewById<TextView>(R.id.currentOrganTV).text=currentOrgan?.orgName

        // The callback reads UserController.loginBean again at tap time rather than reusing the
        // value read above; it saves before posting the event and finishing.
        val adapter=OrganAdapter(this,UserController.loginBean.org, mClickCallback = {
            val bean=UserController.loginBean
            bean.currentOrg=it
            UserController.saveLoginInfo(this,bean)
            EventBus.getDefault().post(OnOrganChangeEvent())
            finish()
        } )
        val organRecy=findViewById<RecyclerView>(R.id.organsRecy)
        organRecy.adapter=adapter
    }


    override fun initToolBar(
        toolbar: Toolbar?, toolbarTitleTV: TextView?,
        toolbarRightTV: TextView?, toolbarRightIV: ImageView?
    ) {
        super.initToolBar(toolbar, toolbarTitleTV, toolbarRightTV, toolbarRightIV)
        // Set after the base setup, so this title text is what the title view keeps.
        toolbarTitleTV?.text="选择机构"
    }

}
