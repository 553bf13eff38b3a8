/*
 * Makes position 0 span two grid columns as a header; every other position spans one.
 */
package com.tormemex.procedure.adapter

import androidx.recyclerview.widget.GridLayoutManager

// 帮助GridLayoutManager去解析
class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {


    /** 获取条目占用的控件 **/
    override fun getSpanSize(position: Int): Int {
        // 说明这个条目是Header,它占两个控件
        return if (position == 0) {
            2
        } else 1

        //正常的条目，占一个控件
    }

}
