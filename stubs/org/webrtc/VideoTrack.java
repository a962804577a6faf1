/* Stand-in for WebRTC's VideoTrack: feeds its sinks (renderers) whenever it is added to one or
 * switched on or off. source is null for a remote track. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    public final List<VideoSink> sinks = new ArrayList<>();

    public VideoTrack(String id, VideoSource source) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
        sink.onFrame(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (VideoSink sink : sinks) {
            sink.onFrame(this);
        }
    }
}
