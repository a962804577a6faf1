/* Stand-in for WebRTC's RtpParameters: a sender's encodings, each with an optional bitrate cap. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {

    public static class Encoding {
        /** null means no cap. */
        public Integer maxBitrateBps;
    }

    public final List<Encoding> encodings = new ArrayList<>();

    RtpParameters copy() {
        RtpParameters copy = new RtpParameters();
        for (Encoding encoding : encodings) {
            Encoding e = new Encoding();
            e.maxBitrateBps = encoding.maxBitrateBps;
            copy.encodings.add(e);
        }
        return copy;
    }
}
