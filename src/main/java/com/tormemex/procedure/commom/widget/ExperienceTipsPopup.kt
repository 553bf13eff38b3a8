/*
 * Shows a tip bubble beside other views, set up once when it is constructed: init inflates the
 * layout, sizes the window to its content, and initView then fills the tipsTV view.
 * isBuyExperience picks the text, background image and top padding, and only the other branch
 * shows day. The bubble takes no focus or touches, so the caller must dismiss it.
 */
package com.tormemex.procedure.commom.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.dp2px

class ExperienceTipsPopup(private val context: Context, private val isBuyExperience: Boolean, private val day: Int) : PopupWindow(context) {

    private val mContentView: View

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mContentView = inflater.inflate(R.layout.popu_experience_tips, null)
        this.contentView = mContentView
        this.width = WindowManager.LayoutParams.WRAP_CONTENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        // An empty ColorDrawable has color 0, so the window gets a transparent background instead
        // of the platform's default frame.
        this.setBackgroundDrawable(ColorDrawable())
        this.isFocusable = false
        this.isOutsideTouchable = false
        // Touches pass through to the views below. Because the window is also not focusable, it
        // never dismisses itself.
        this.isTouchable = false
        initView()
    }

    private fun initView() {
        if(isBuyExperience) {
            mContentView.findViewById<TextView>(R.id.tipsTV).text = "         补齐尾款即可无限期拥有该课程         "
            mContentView.findViewById<TextView>(R.id.tipsTV).setBackgroundResource(R.mipmap.experience_tip_bg2)
            // The top padding is converted from dp by dp2px and goes with this branch's
            // background. It is 20.5dp here and 22dp in the other branch.
            mContentView.findViewById<TextView>(R.id.tipsTV).setPadding(0, context.dp2px(20.5f), 0,0)
        } else {
            mContentView.findViewById<TextView>(R.id.tipsTV).text = "购买即可体验${day}天全课程学习"
            mContentView.findViewById<TextView>(R.id.tipsTV).setBackgroundResource(R.mipmap.experience_tip_bg)
            mContentView.findViewById<TextView>(R.id.tipsTV).setPadding(0, context.dp2px(22f), 0,0)
        }
    }
}
