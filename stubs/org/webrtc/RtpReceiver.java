/* Stand-in for WebRTC's RtpReceiver: only named by PeerConnection.Observer.onAddTrack, which this
 * stand-in does not call (remote media arrives through onAddStream). */
package org.webrtc;

public class RtpReceiver {
}
