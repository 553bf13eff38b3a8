/*
 * Default footer. createView inflates the footer layout and caches its text and progress bar, and
 * the other callbacks update those cached views, so createView must run before any callback.
 */
package com.dravibex.ultilviewlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravibex.ultimateviewlib.R;

public class InitFooterAdapter extends BaseFooterAdapter
{

    private TextView footerText;
    private ProgressBar progressBar;

    public InitFooterAdapter(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Inflated with no parent, so the caller attaches the returned view itself; the lint
        // warning for a null root is suppressed on this method.
        View view = inflater.inflate(R.layout.ulti_footer_layout, null, false);
        footerText = (TextView) view.findViewById(R.id.footer_text);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        return view;
    }

    /**
     * Progress is ignored: pull and release both show the same idle label that onReset restores.
     */
    @Override
    public void onPullProgress(int progress) {
        footerText.setText("上拉加载");
    }

    @Override
    public void onReleaseProgress(int progress) {
        footerText.setText("上拉加载");
    }

    @Override
    public void onLoading() {
        progressBar.setVisibility(View.VISIBLE);
        footerText.setText("正在加载");
    }

    @Override
    public void onReset() {
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the label does
        // not shift between loading and idle.
        progressBar.setVisibility(View.INVISIBLE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText("上拉加载");
    }
}
