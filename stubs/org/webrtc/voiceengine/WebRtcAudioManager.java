/* Stand-in for WebRTC's voiceengine WebRtcAudioManager: the static audio-layer settings. */
package org.webrtc.voiceengine;

public class WebRtcAudioManager {
    /** Whether OpenSL ES output is barred on this device. */
    public static boolean blacklistDeviceForOpenSLESUsage;

    public static void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        blacklistDeviceForOpenSLESUsage = enable;
    }
}
