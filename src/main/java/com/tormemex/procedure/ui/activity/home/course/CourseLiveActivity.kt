/*
 * Plays a live lesson, or its playback, with a video area, a control bar and three fragments
 * (introduction, chat, document) switched by a tab layout. onCreate attaches all three fragments,
 * shows the introduction and then requests the lesson detail. On success, loadLesson fills the
 * title and introduction. It then initialises the HtSdk singleton with the document fragment's
 * whiteboard container, the video frame and the lesson's access token, sets the user, and forwards
 * "chat:send" messages to the chat fragment. Subclasses override `playback` to prefix the title
 * and hide the chat's comment box. Screen and title-bar state come from BaseCoursePlayActivity.
 */
package com.tormemex.procedure.ui.activity.home.course

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.UserController
import com.tormemex.procedure.model.TabEntity
import com.tormemex.procedure.ui.fragment.courselive.ChatFragment
import com.tormemex.procedure.ui.fragment.courselive.DocumentFragment
import com.tormemex.procedure.ui.fragment.courselive.IntroductionFragment
import com.zalrerex.sdk.HtSdk
import com.zalrerex.sdk.event.Callback
import com.zalrerex.sdk.module.ChatEntity
import kotlinx.android.synthetic.main.activity_course_live.*

/** A live lesson: video, controls, and the tabs introduction, chat and document. */
open class CourseLiveActivity : BaseCoursePlayActivity() {
    // False here. CourseLivePlaybackActivity overrides it to true.
    protected open val playback = false
    private val introductionFragment = IntroductionFragment()
    private val chatFragment = ChatFragment()
    private val documentFragment = DocumentFragment()
    // Built lazily from the fragment fields. The list order must match the tab titles, since a tab
    // position indexes this list.
    private val tabs: List<Fragment> by lazy { listOf(introductionFragment, chatFragment, documentFragment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_live)
        val transaction = supportFragmentManager.beginTransaction()
        // Every fragment is added hidden in one transaction. commitNow runs it at once, so the
        // fragments are attached before loadLesson's response reads
        // `documentFragment.whiteboardContainer`.
        tabs.forEach { transaction.add(R.id.tabFL, it).hide(it) }
        transaction.show(introductionFragment).commitNow()
        tabLayout.setTabData(arrayListOf<CustomTabEntity>(TabEntity("介绍", 0, 0), TabEntity("聊天", 0, 0), TabEntity("文档", 0, 0)))
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                val select = supportFragmentManager.beginTransaction()
                // Shows only the fragment at the selected position and hides the other two.
                tabs.forEachIndexed { i, tab -> if (i == position) select.show(tab) else select.hide(tab) }
                select.commitNow()
            }

            override fun onTabReselect(position: Int) {}
        })
        videoFL.setOnClickListener { if (isTitleBarShow) hideTitleBar() else showTitleBar() }
        fullScreenTV.setOnClickListener { changeScreenStatus() }
        exchangeTV.setOnClickListener {
            // Flips whether video and whiteboard are swapped. The title bar's long-show flag
            // follows that state, and then the SDK performs the swap.
            isExchangeViewContainer = !isExchangeViewContainer
            isTitleBarLongShow = isExchangeViewContainer
            HtSdk.getInstance().exchangeVideoAndWhiteboard()
        }
        formatVideoViewSize()
        loadLesson()
    }

    private fun loadLesson() {
        // A missing "courseId" or "lessonId" extra is sent as an empty string.
        httpRequest(apiStores.getLessonDetail(intent.getStringExtra("courseId") ?: "", intent.getStringExtra("lessonId") ?: ""), { detail ->
            titleTV.text = if (playback) "回放：${detail.lesson.name}" else detail.lesson.name
            introductionFragment.setLessonDetail(detail)
            if (playback) chatFragment.setCommentLLVisibility(false)
            val user = UserController.loginBean.user
            // `init` comes first, because `setUser` and `on` are called on the same SDK instance
            // right after it.
            HtSdk.getInstance().init(this, documentFragment.whiteboardContainer, videoFL, detail.lesson.liveDetail.extra.accessToken)
            HtSdk.getInstance().setUser(user.id, user.nickname, user.avatar)
            HtSdk.getInstance().on("chat:send", object : Callback<ChatEntity> {
                override fun success(result: ChatEntity) = chatFragment.onNewMessage(result)
                override fun failed(failed: String) {}
            })
        })
    }

    override fun onDocumentClick() {
        if (isTitleBarShow) hideTitleBar() else showTitleBar()
    }

    override fun showController() {
        controllerRL.visibility = View.VISIBLE
    }

    override fun hideController() {
        controllerRL.visibility = View.GONE
    }

    override fun formatVideoViewSize() {
        // In full screen the longer screen side is used as width, otherwise the shorter one; an
        // empty size array gives 0. For example, 1080×1920 in portrait gives width 1080, and the
        // height becomes 1080*9/16 = 607 with integer division.
        val width = if (isFullScreen) screenSizeArr.maxOrNull() ?: 0 else screenSizeArr.minOrNull() ?: 0
        playerRL.layoutParams = playerRL.layoutParams.apply {
            height = if (isFullScreen) FrameLayout.LayoutParams.MATCH_PARENT else width * 9 / 16
        }
        // The tabs and their container are hidden in full screen and shown otherwise.
        tabLayout.visibility = if (isFullScreen) View.GONE else View.VISIBLE
        tabFL.visibility = tabLayout.visibility
    }
}
