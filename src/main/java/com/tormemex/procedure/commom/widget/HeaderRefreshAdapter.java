package com.tormemex.procedure.commom.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b.a.f;
import com.dravibex.ultilviewlib.adapter.BaseHeaderAdapter;
import com.tormemex.procedure.R;

public class HeaderRefreshAdapter  extends BaseHeaderAdapter {

    private Context context;
    private ImageView loadingImage;
    private RelativeLayout loadingLayout;
    private int headerHeight;
    private float totalDeltaY = 0f;
    public HeaderRefreshAdapter(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public View a() {
        View loadingView = a.inflate(R.layout.header_refresh_layout,null,false);
        loadingImage = (ImageView)loadingView.findViewById(R.id.loading);
        loadingLayout = (RelativeLayout)loadingView.findViewById(R.id.loadingRL);
        com.dravibex.ultilviewlib.b.a_2.a(loadingView);
        headerHeight = loadingView.getMeasuredHeight();
        return loadingView;
    }

    @Override
    public void a(int deltaY) {
        totalDeltaY += deltaY*0.3f;
        f.b("deltaY:"+deltaY);
    }

    @Override
    public void b(int deltaY) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_translate);
        loadingImage.startAnimation(animation);
    }

    @Override
    public void b() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_translate);
        loadingImage.startAnimation(animation);
    }

    @Override
    public void c() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_translate);
        loadingImage.startAnimation(animation);
        totalDeltaY = 0;
    }
}
