/*
 * Holds the current play and record session events along with visible and locked flags; clear
 * drops both sessions and sets both flags back to false.
 */
package com.zalrerex.whiteboard.presenter.draw;

import com.zalrerex.sdk.core.event.RemoteEvent;

public final class DrawSessionState {
    /**
     * Play and record sessions are set independently, and either one is null until it is set or
     * after clear.
     */
    private RemoteEvent playSession;
    private RemoteEvent recordSession;
    private boolean visible = false;
    private boolean locked = false;

    public final void clear() {
        recordSession = null;
        playSession = null;
        visible = false;
        locked = false;
    }

    public final void setPlaySession(RemoteEvent playSession) {
        this.playSession = playSession;
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
        }
    }

    public final void setRecordSession(RemoteEvent recordSession) {
        this.recordSession = recordSession;
    }

    public final void setLocked(boolean locked) {
        if (this.locked != locked) {
            this.locked = locked;
        }
    }
}
