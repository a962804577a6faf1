/* Stand-in for WebRTC's SurfaceViewRenderer: a real SurfaceView that, once initialised, shows a
 * plain colour while an enabled video track feeds it, and nothing otherwise. Scaling and
 * mirroring change nothing in a plain colour, so they are taken and not kept. */
package org.webrtc;

import android.graphics.Color;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public static final int VIDEO_COLOR = 0xFF37474F;

    public EglBase.Context eglContext;

    public SurfaceViewRenderer(android.content.Context context) {
        super(context);
    }

    /** Renderer events are not reported by this stand-in. */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        eglContext = sharedContext;
    }

    /** Undoes init: the renderer shows no video any more. */
    public void release() {
        eglContext = null;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
    }

    @Override
    public void onFrame(VideoTrack track) {
        setBackgroundColor(eglContext != null && track.enabled ? VIDEO_COLOR : Color.TRANSPARENT);
    }
}
