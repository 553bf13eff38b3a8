/*
 * Default header. createView inflates the header layout and caches its text and progress bar for
 * the later callbacks, so it must run first; the label moves between a pull text, a release text
 * and a loading text.
 */
package com.dravibex.ultilviewlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravibex.ultimateviewlib.R;

public class InitHeaderAdapter extends BaseHeaderAdapter
{
    
    private TextView headerText;
    private ProgressBar progressBar;

    public InitHeaderAdapter(Context context)
    {
        super(context);
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View createView()
    {
        // Null root, so the caller attaches the view.
        View view = inflater.inflate(R.layout.ulti_header_layout, null, false);
        headerText = (TextView) view.findViewById(R.id.header_text);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        return view;
    }

    /**
     * Progress is ignored; pulling shows the same label that onReset restores, and only
     * onReleaseProgress shows a different one.
     */
    @Override
    public void onPullProgress(int progress)
    {
        headerText.setText("下拉刷新");
    }

    @Override
    public void onReleaseProgress(int progress)
    {
        headerText.setText("松开刷新");
    }

    @Override
    public void onLoading()
    {
        progressBar.setVisibility(View.VISIBLE);
        headerText.setText("正在刷新");
    }

    @Override
    public void onReset()
    {
        // The spinner is hidden but keeps its layout space, and the label goes back to the pull
        // text.
        progressBar.setVisibility(View.INVISIBLE);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("下拉刷新");
    }
}
