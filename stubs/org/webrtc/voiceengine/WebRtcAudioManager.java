/* Stand-in for WebRTC's voiceengine WebRtcAudioManager: the static audio-layer settings. There is
 * no audio layer here, so the setting is taken and nothing reads it. */
package org.webrtc.voiceengine;

public class WebRtcAudioManager {

    public static void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
    }
}
