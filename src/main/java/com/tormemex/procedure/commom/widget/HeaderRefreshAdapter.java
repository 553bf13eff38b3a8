/*
 * Builds the pull-to-refresh header for BaseHeaderAdapter and animates its loading image.
 * createView must run before the callbacks, because it inflates the header, keeps the image and
 * layout references they use, and records the measured header height. Pull progress only adds to a
 * scaled running distance. Release, loading and reset each start the same translate animation
 * again, and reset also zeroes the running distance.
 */
package com.tormemex.procedure.commom.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.dravibex.ultilviewlib.adapter.BaseHeaderAdapter;
import com.tormemex.procedure.R;

public class HeaderRefreshAdapter  extends BaseHeaderAdapter {

    private Context context;
    private ImageView loadingImage;
    private RelativeLayout loadingLayout;
    private int headerHeight;
    /**
     * Each pull delta adds three tenths of itself, so deltas of 10 and 20 sum to 3.0 + 6.0 = 9.0.
     */
    private float totalDeltaY = 0f;
    public HeaderRefreshAdapter(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public View createView() {
        View loadingView = inflater.inflate(R.layout.header_refresh_layout,null,false);
        loadingImage = (ImageView)loadingView.findViewById(R.id.loading);
        loadingLayout = (RelativeLayout)loadingView.findViewById(R.id.loadingRL);
        // Measuring with UNSPECIFIED gives the header's natural height before it is attached to
        // any parent.
        loadingView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        headerHeight = loadingView.getMeasuredHeight();
        return loadingView;
    }

    @Override
    public void onPullProgress(int deltaY) {
        totalDeltaY += deltaY*0.3f;
        Logger.d("deltaY:"+deltaY);
    }

    @Override
    public void onReleaseProgress(int deltaY) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_translate);
        loadingImage.startAnimation(animation);
    }

    @Override
    public void onLoading() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_translate);
        loadingImage.startAnimation(animation);
    }

    @Override
    public void onReset() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_translate);
        loadingImage.startAnimation(animation);
        totalDeltaY = 0;
    }
}
