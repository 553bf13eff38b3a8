/*
 * Handles broadcasts from the push SDK by comparing the intent action with four fixed action
 * strings. Registration and custom-message broadcasts are only logged. For a received
 * notification, the title, alert text and extra payload are read from the extras and logged, and
 * then an OnJpushReceiveMessage event is posted on the default EventBus. An opened notification
 * starts MessageListActivity, and any other action is logged as unhandled.
 */
package com.tormemex.procedure.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.orhanobut.logger.Logger
import com.tormemex.procedure.event.OnJpushReceiveMessage
import com.tormemex.procedure.ui.activity.my.MessageListActivity
import org.greenrobot.eventbus.EventBus

class JpushReceiver : BroadcastReceiver() {
    /**
     * Fetched on the first onReceive and reused by later broadcasts that reach this same receiver
     * instance.
     */
    private var notificationManager: NotificationManager? = null

    companion object {
        private val TAG = "MyReceiver"
    }


    override fun onReceive(context: Context, intent: Intent) {
        if (null == notificationManager) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        }

        val bundle = intent.extras

        // intent.extras may be null, and Kotlin's nullable toString then prints "null" instead of
        // throwing.
        Logger.d("onReceive - " + intent.action + ", extras: " + bundle.toString())
        if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
            Logger.d("JPush用户注册成功")

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
            Logger.e("接受到推送下来的自定义消息")


        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
            Logger.e("接受到推送下来的通知")
            receivingNotification(context, bundle)
            // The event carries no payload, so subscribers must load whatever they need
            // themselves.
            EventBus.getDefault().post(OnJpushReceiveMessage())

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
            Logger.e("用户点击打开了通知")
            openNotification(context, bundle)
        } else {
            Logger.e("Unhandled intent - " + intent.action)
        }

    }

    private fun receivingNotification(context: Context, bundle: Bundle?) {

        val title = bundle?.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
        Logger.e(" title : " + title)
        val message = bundle
                ?.getString("cn.jpush.android.ALERT")
        Logger.e("message : " + message)
        val extras = bundle?.getString("cn.jpush.android.EXTRA")
        Logger.e("extras : " + extras)
    }


    private fun openNotification(context: Context, bundle: Bundle?) {
        val mIntent = Intent(context, MessageListActivity::class.java)
        // The start comes from a receiver context with no activity task of its own, so a new task
        // has to be requested.
        mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        context.startActivity(mIntent)
    }


}
