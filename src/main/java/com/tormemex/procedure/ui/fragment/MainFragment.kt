/*
 * Shares a mini-program card to a WeChat chat through the WeChat OpenSDK when the fragment's
 * button is tapped. Each click builds the request from scratch. It registers an API instance,
 * fills a WXMiniProgramObject with the fallback web page, program id and page path, and wraps that
 * in a WXMediaMessage with a title, description and thumbnail. It then sends a SendMessageToWX
 * request. buildTransaction supplies the request's transaction tag.
 */
package com.tormemex.procedure.ui.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.utils.ImageUtils
import com.tormemex.procedure.commom.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_main.*

class MainFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //发送小程序消息
        buttonGTv?.setOnClickListener {
            // A new API object is created and registered on every click, so no SDK state carries
            // over between clicks.
            val api = WXAPIFactory.createWXAPI(activity, null)
            api.registerApp("YOUR_WX_APP_ID")

            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID" //小程序原始id
            miniProgramObj.path = "pages/listp/listp"            //小程序页面路径
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = "小程序消息Title"                     // 小程序消息title
            msg.description = "小程序消息Desc"               // 小程序消息desc

            val thumb = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            // The launcher icon, decoded from resources, becomes the card's thumbnail bytes.
            msg.thumbData = ImageUtils.bmpToByteArray(
                thumb,
                true
            ) // 小程序消息封面图片

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            // WXSceneSession sends the card to a single chat rather than to moments or favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession
            api.sendReq(req)
        }

    }

    // Appends the current milliseconds to the type, so repeated clicks get different tags. For
    // example, "webpage" at 1000 ms gives "webpage1000". A null type yields the digits alone.
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
