/*
 * Spaces RecyclerView grid rows vertically by giving each item half the spacing as a top or bottom
 * offset.
 */
package com.tormemex.procedure.commom.widget

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View

class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Positions below spanCount form the first row, which gets no top offset; with spanCount 3
        // and spacing 20, items 0–2 get top 0 and later items get top 10.
        if (position >= spanCount) {
            outRect.top = spacing / 2
        }
        outRect.bottom = spacing / 2
    }
}
