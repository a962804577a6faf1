/* Stand-in for WebRTC's voiceengine WebRtcAudioUtils: whether the platform offers each audio effect
 * (hands on to android.media.audiofx), and the switches to WebRTC's own versions of them. */
package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

/**
 * Reports each audio effect as supported when android.media.audiofx says it is available; the
 * three switches are plain static flags that the matching use methods return.
 */
public class WebRtcAudioUtils {
    public static boolean webRtcBasedAcousticEchoCanceler;
    public static boolean webRtcBasedNoiseSuppressor;
    public static boolean webRtcBasedAutomaticGainControl;

    public static boolean isAcousticEchoCancelerSupported() {
        return AcousticEchoCanceler.isAvailable();
    }

    public static boolean isNoiseSuppressorSupported() {
        return NoiseSuppressor.isAvailable();
    }

    public static boolean isAutomaticGainControlSupported() {
        return AutomaticGainControl.isAvailable();
    }

    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        webRtcBasedAcousticEchoCanceler = enable;
    }

    public static void setWebRtcBasedNoiseSuppressor(boolean enable) {
        webRtcBasedNoiseSuppressor = enable;
    }

    public static void setWebRtcBasedAutomaticGainControl(boolean enable) {
        webRtcBasedAutomaticGainControl = enable;
    }

    public static boolean useWebRtcBasedAcousticEchoCanceler() {
        return webRtcBasedAcousticEchoCanceler;
    }

    public static boolean useWebRtcBasedNoiseSuppressor() {
        return webRtcBasedNoiseSuppressor;
    }

    public static boolean useWebRtcBasedAutomaticGainControl() {
        return webRtcBasedAutomaticGainControl;
    }
}
