/*
 * Custom day-cell drawing for the calendar library's WeekView, where each call gets only the
 * cell's x. Vertical positions come from v and this.x alone: a circle of selectRadius centred at
 * half of v, a dot from v, and the number from calendar.c() on baseline this.x. d() sets
 * selectRadius, which draws as zero until then, and gives n a stroke style.
 */
package com.tormemex.procedure.commom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.b;
import com.tormemex.procedure.commom.utils.DisplayUtils;

/**
 * 简单的星期条目
 */

public class SimpleWeekView extends WeekView {


    /**
     * 日期选择那个圆圈半径
     */
    private int selectRadius;

    /**
     * 记录事件下标的圆的画笔
     */
    private Paint dotPaint = new Paint();

    /**
     * 日期圆背景paint
     */
    private Paint selectBgPaint = new Paint();

    /**
     * 事件下标半径
     */
    private float dotRadius;

    /**
     * 事件下标点距离日期数字的间距
     */
    private int dotOffset;

    public SimpleWeekView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, o);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        selectBgPaint.setAntiAlias(true);
        selectBgPaint.setStyle(Paint.Style.FILL);
        selectBgPaint.setColor(Color.parseColor("#FFFFA222"));
        dotRadius = DisplayUtils.dp2px(context, 2);
        dotOffset = DisplayUtils.dp2px(getContext(),5);

    }

    @Override
    protected void d() {
        selectRadius = DisplayUtils.dp2px(getContext(), 20);
        n.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean a(Canvas canvas, b calendar, int x, boolean hasScheme) {
        // The centre matches cx, cy below, so this circle and the filled circle for e() cells
        // overlap exactly.
        canvas.drawCircle(x + w / 2, v / 2, selectRadius, o);
        return true;
    }

    @Override
    protected void a(Canvas canvas, b calendar, int x) {
        // A white dot stays visible on the orange circle drawn for e() cells.
        if(b(calendar) || calendar.e()) {
            dotPaint.setColor(Color.WHITE);
        }else{
            dotPaint.setColor(Color.parseColor("#FFFFA222"));
        }
        // For example, v 120 and dotOffset 10 put the dot's centre at 90, independent of x.
        canvas.drawCircle(x + w / 2, v - (dotOffset*3), dotRadius, dotPaint);
    }

    @Override
    protected void a(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelected) {
        // With no y parameter, every cell's text sits on the same baseline, this.x.
        float baselineY = this.x;
        int cx = x + w / 2;
        int cy = v / 2;
        if(calendar.e()){
            //圆
            canvas.drawCircle(cx, cy, selectRadius, selectBgPaint);
        }

        if (isSelected) {
            // Selected cells use q. Otherwise e() cells use r, other scheme cells use p and the
            // rest use h, whatever d() returns.
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, q);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, calendar.e() ? r : calendar.d() ? p : p);

        } else {
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, calendar.e() ? r : calendar.d() ? h : h);
        }
    }
}
