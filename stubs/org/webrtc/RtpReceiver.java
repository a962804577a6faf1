/* Stand-in for WebRTC's RtpReceiver: named only by the onAddTrack method of RtcSession's observer,
 * which nothing calls here (remote media arrives through onAddStream). */
package org.webrtc;

public class RtpReceiver {
}
