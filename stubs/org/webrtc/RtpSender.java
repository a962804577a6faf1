/* Stand-in for WebRTC's RtpSender: sends one local track; starts with one encoding, and
 * getParameters / setParameters read and replace a copy of its parameters. */
package org.webrtc;

public class RtpSender {
    public final MediaStreamTrack track;
    public RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track) {
        this.track = track;
        parameters.encodings.add(new RtpParameters.Encoding());
    }

    public MediaStreamTrack track() {
        return track;
    }

    public RtpParameters getParameters() {
        return parameters.copy();
    }

    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters.copy();
        return true;
    }
}
