/*
 * A shared click listener that does nothing, for locked lessons.
 */
package com.tormemex.procedure.adapter

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
