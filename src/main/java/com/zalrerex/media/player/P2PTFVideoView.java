/*
 * Lets this video view optionally play through the P2P layer in ZalreRexP2P. When
 * setUseP2pPlay(true) has been called before a URI is set, setVideoURI first initializes
 * ZalreRexP2P if it reports not initialized. It then gives the base player the converted URL
 * instead of the source one. Listeners that callers register are only stored in the external
 * fields, because the constructor has already given the base class the view's own
 * PlayerInfoListener and PlayerPreparedListener. Stopping or releasing the view also stops the
 * current P2P task.
 */
package com.zalrerex.media.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class P2PTFVideoView extends BaseVideoView {
    IMediaPlayer.OnInfoListener externalInfoListener;
    IMediaPlayer.OnPreparedListener externalPreparedListener;
    private boolean useP2p = false;
    private IMediaPlayer.OnInfoListener infoListener = new PlayerInfoListener(this);
    private IMediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(this);

    public P2PTFVideoView(Context context) {
        this(context, null);
    }

    public P2PTFVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public P2PTFVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Calls go through super here, because the overridden setters below would only store these
        // internal listeners in the external fields.
        super.setOnInfoListener(infoListener);
        super.setOnPreparedListener(preparedListener);

    }


    public boolean isUseP2pPlay() {
        return useP2p;
    }

    @Override
    public void release() {
        super.release();

        infoListener = null;
        preparedListener = null;
        externalInfoListener = null;
        externalPreparedListener = null;

        ZalreRexP2P.stopYFp2pTask();
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.externalInfoListener = infoListener;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.externalPreparedListener = onPreparedListener;
    }

    public void setUseP2pPlay(boolean useP2p) {
        this.useP2p = useP2p;
    }


    @Override
    protected void setVideoURI(Uri uri, Map<String, String> map) {
        if (!useP2p) {
            super.setVideoURI(uri, map);
        } else {
            if (!ZalreRexP2P.isInited()) {
                ZalreRexP2P.init(getContext());
            }
            // If conversion fails, getConverUrl hands back the source string, so the player still
            // gets a playable address.
            super.setVideoURI(Uri.parse(ZalreRexP2P.getConverUrl(uri.toString())), map);
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();

        ZalreRexP2P.stopYFp2pTask();
    }

}
