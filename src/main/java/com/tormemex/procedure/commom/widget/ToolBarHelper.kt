/*
 * Builds a FrameLayout that holds a caller's layout and a toolbar, so a screen can use
 * getContentView() as its content and configure getToolBar(). The order in init matters: the frame
 * is created first, the user view is added with a top margin, and the toolbar layout is inflated
 * into the same frame afterwards. Because FrameLayout draws later children on top, the toolbar
 * sits above the user view.
 */
package com.tormemex.procedure.commom.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.dp2px

class ToolBarHelper(private val context: Context, layoutId: Int) {
    private lateinit var contentView: FrameLayout
    private lateinit var userView: View
    private lateinit var toolBar: Toolbar
    private val inflater = LayoutInflater.from(context)

    /**
     * Only index 0, windowActionBarOverlay, is read, through getBoolean(0, false). Moving an entry
     * in this array would change which attribute is read.
     */
    companion object {
        private val themeAttrs = intArrayOf(
                android.R.attr.windowActionBarOverlay,
                android.R.attr.actionBarSize
        )
    }

    init {
        initContentView()
        // This must run after initContentView, because contentView is lateinit and is used here.
        // It must also run before initToolBar so the toolbar ends up on top.
        initUserView(layoutId)
        //初始化ToolBar
        initToolBar(-1)
    }

    private fun initContentView() {
        contentView = FrameLayout(context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.layoutParams = params
    }


    /**
     * -1 selects the default R.layout.toolbar, and any other id inflates that layout instead.
     * Either layout is expected to contain id_tool_bar.
     */
    private fun initToolBar(layoutId: Int) {
        if (layoutId != -1) {
            // When a root is given, inflate attaches the layout to it and returns the root, so
            // findViewById searches the whole frame.
            val toolbar = inflater.inflate(layoutId, contentView)
            toolBar = toolbar.findViewById(R.id.id_tool_bar)
        } else {
            val toolbar = inflater.inflate(R.layout.toolbar, contentView)
            toolBar = toolbar.findViewById(R.id.id_tool_bar)
        }
    }

    private fun initUserView(layoutId: Int) {
        // The view is inflated with a null parent, so its root layout params are dropped, and the
        // params built below are used instead.
        userView = inflater.inflate(layoutId, null)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        val ta = context.theme.obtainStyledAttributes(themeAttrs)
        val windowActionBar = ta.getBoolean(0, false)
        // The margin is a fixed 55dp converted with the application context, not the theme's
        // actionBarSize. For example, at a density of 2.0 it is 110px.
        val mActionBarSize = MyApp.getContext().dp2px(55f)
        ta.recycle()
        // With overlay on, the user view starts at the top, under the toolbar. Otherwise it is
        // pushed down by the margin.
        params.topMargin = if (windowActionBar) 0 else mActionBarSize
        contentView.addView(userView, params)
    }

    fun getContentView(): FrameLayout {
        return contentView
    }

    fun getToolBar(): Toolbar {
        return toolBar
    }
}
