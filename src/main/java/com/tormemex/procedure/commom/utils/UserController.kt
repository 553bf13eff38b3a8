/*
 * Keeps the signed-in user's session as JSON in local shared preferences under "ss_login_info".
 * loginBean reads that entry, saveLoginInfo writes it, and clearAllInfo blanks it along with the
 * first-login flag. exitLogon and go2Main both release the media browser and clear the stored info
 * first. exitLogon then resets to the start page, while go2Main saves the new login and opens the
 * main screen.
 */
package com.tormemex.procedure.commom.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.tencent.bugly.crashreport.CrashReport
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.commom.base.AppManager
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.model.LoginBean
import com.tormemex.procedure.ui.activity.MainActivity
import com.tormemex.procedure.ui.activity.StartPageActivity
import org.jetbrains.anko.startActivity

object UserController {
    enum class PayType {
        CommodityNormal, // 正常订单流程
        CommodityPreDeposit, // 预约定金模式
        CommodityPreTailPay,// 尾款
        CommodityGroupOn, // 拼团
        OrderPay, // 订单支付
        OrderDetailPay //确认订单里的支付方式
    }

    /**
     * This value is mutable and shared by every caller of this object; it starts as
     * CommodityNormal.
     */
    var currentPayType = PayType.CommodityNormal

    val loginBean: LoginBean
        get() {
            // The stored JSON is parsed on every read, so edits to the returned object are not
            // kept unless they go through saveLoginInfo. A blank entry parses to null and falls
            // back to LoginBean().
            return Gson().fromJson<LoginBean>(MyApp.instance.getStringFromLocalSharedPreferences("ss_login_info"), LoginBean::class.java) ?: LoginBean()
        }

    fun exitLogon(activity: Context) {
        MediaBrowserHelper.release(activity, true)
        clearAllInfo(activity)
        AppManager.finishAll()
        // FLAG_ACTIVITY_NEW_TASK lets this start work from a context that is not an Activity; the
        // caller is finished only if it is one.
        activity.startActivity(Intent(activity, StartPageActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        if (activity is Activity) {
            activity.finish()
        }
    }

    /**
     * 保存用户信息 并进入主页
     */
    fun go2Main(context: Context, loginRespBean: LoginBean?) {
        MediaBrowserHelper.release(context, true)
        clearAllInfo(context)
        saveLoginInfo(context, loginRespBean)
        context.startActivity<MainActivity>()
    }

    fun saveLoginInfo(context: Context, loginRespBean: LoginBean?) {
        val userId = loginRespBean?.user?.id
        CrashReport.setUserId(userId)//  统计用户的 userId

        //兼容处理 org 字段为空
        if (loginRespBean?.currentOrg == null && !loginRespBean?.org.isNullOrEmpty()) {
            // When currentOrg is missing and org has entries, the first org becomes currentOrg
            // before the login is saved.
            loginRespBean!!.currentOrg = loginRespBean.org!![0] //默认的 currentOrg 字段
        }
        context.saveString2LocalSharedPreferences("ss_login_info", Gson().toJson(loginRespBean))
    }

    /**
     * 当前是否是游客
     * @return true 是游客， false 是普通用户
     */
    fun checkIsGuest() : Boolean {
        return loginBean.user.role == "guest"
    }

    private fun clearAllInfo(context: Context) {
        context.saveString2LocalSharedPreferences("ss_login_info", "")
        context.saveString2LocalSharedPreferences("sp_is_first_login", "")
    }
}
