/*
 * Image helpers: one builds a thumbnail URL by appending resize parameters, and the other builds
 * Glide options that center-crop and then round the corners.
 */
package com.tormemex.procedure.commom.utils

import android.content.Context
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object PicUtils {


    /**
     * 修改七牛云缩略图生成尺寸
     * @param path 原始七牛云地址
     * @param width 宽
     * @param height 高
     * @return 新地址
     */
    fun smallerPic(path: String?, width: Int = 300, height: Int = 300): String {
        // With the defaults, path "a.jpg" becomes
        // "a.jpg?iopcmd=thumbnail&type=8&width=300&height=300"; a null path is templated as the
        // text "null".
        return "$path?iopcmd=thumbnail&type=8&width=$width&height=$height"
    }

    fun getRoundedCornersAndCenterCropOpt(mContext: Context, radius: Int): RequestOptions {
        // CenterCrop runs before the corner transform, so the corners are cut on the cropped
        // image; the radius is given in dp and converted with dp2px.
        return RequestOptions.bitmapTransform(
            MultiTransformation(
                CenterCrop(),
                RoundedCornersTransformation(mContext.dp2px(radius.toFloat()), 0)
            )
        )
    }

}
