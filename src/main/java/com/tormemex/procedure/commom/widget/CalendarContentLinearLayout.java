/*
 * LinearLayout implementing the calendar library's CalendarLayout.a_2, answering a() from this
 * view's own vertical scroll offset, not from any child's.
 */
package com.tormemex.procedure.commom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.haibin.calendarview.CalendarLayout;

public class CalendarContentLinearLayout extends LinearLayout implements CalendarLayout.a_2 {

    public CalendarContentLinearLayout(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor lets the view be inflated from an XML layout.
     */
    public CalendarContentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Content counts as at its top while it is not scrolled
    @Override
    public boolean a() {
        return getScrollY() == 0;
    }
}
