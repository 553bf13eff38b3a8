/*
 * Abstract contract for a pull-up footer: a subclass builds its view with the shared inflater,
 * then gets pull progress, release progress, loading and reset callbacks to redraw that view.
 */
package com.dravibex.ultilviewlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseFooterAdapter
{

    protected LayoutInflater inflater;

    public BaseFooterAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    public abstract View createView();

    //下拉事件的反馈
    public abstract void onPullProgress(int progress);

    //松开事件的跳闸
    public abstract void onReleaseProgress(int progress);

    public abstract void onLoading();

    public abstract void onReset();
}
