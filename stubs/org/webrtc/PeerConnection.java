/* Stand-in for WebRTC's PeerConnection. Offers and answers are SDP text made from the local
 * streams' tracks, the constraints and (for an answer) the remote offer's media sections; a local
 * description yields one host candidate per media section; a remote description that sends media
 * yields onAddStream with a remote stream holding those tracks. Every callback is posted to the
 * main looper and dropped once the connection is closed. */
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onDataChannel(DataChannel dataChannel);

        void onSignalingChange(SignalingState newState);

        void onAddStream(MediaStream stream);
    }

    /** A server the connection may gather candidates through; this stand-in gathers only host candidates. */
    public static class IceServer {
        public final String uri;

        public IceServer(String uri) {
            this.uri = uri;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        /** Credentials are taken and not kept: no server is contacted here. */
        public static class Builder {
            public final String uri;

            public Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri);
            }
        }
    }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE }

    public enum RtcpMuxPolicy { REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { ECDSA }

    /** Named by the observer; this stand-in reports no signaling, gathering or connection states. */
    public enum SignalingState { }

    public enum IceGatheringState { }

    public enum IceConnectionState { }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public boolean enableCpuOveruseDetection = true;
        public boolean enableDtlsSrtp = true;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** One m= section of an SDP text: its media kind, mid and direction. */
    public static class Section {
        public final String kind;
        public String mid;
        public String direction;

        public Section(String kind, String mid, String direction) {
            this.kind = kind;
            this.mid = mid;
            this.direction = direction;
        }

        public boolean sends() {
            return direction.startsWith("send");
        }

        public boolean receives() {
            return direction.contains("recv");
        }

        public static List<Section> parse(String sdp) {
            List<Section> sections = new ArrayList<>();
            for (String line : sdp.split("\r\n")) {
                if (line.startsWith("m=")) {
                    String kind = line.substring(2, line.indexOf(' '));
                    sections.add(new Section(kind, kind, "sendrecv"));
                } else if (!sections.isEmpty() && line.startsWith("a=mid:")) {
                    sections.get(sections.size() - 1).mid = line.substring("a=mid:".length());
                } else if (!sections.isEmpty() && line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                    sections.get(sections.size() - 1).direction = line.substring(2);
                }
            }
            return sections;
        }
    }

    public final PeerConnectionFactory factory;
    public final RTCConfiguration config;
    public final Observer observer;
    public final Handler main = new Handler(Looper.getMainLooper());
    public final Map<MediaStreamTrack, RtpSender> senders = new HashMap<>();

    public final List<MediaStream> localStreams = new ArrayList<>();
    public SessionDescription remoteDescription;
    public boolean closed;

    public PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.config = config;
        this.observer = observer;
    }

    /** A section per kind that is sent (a local track) or asked for (OfferToReceiveAudio/Video). */
    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        List<Section> sections = new ArrayList<>();
        for (String kind : new String[]{"audio", "video"}) {
            boolean receive = wants(constraints, kind.equals("audio") ? "OfferToReceiveAudio" : "OfferToReceiveVideo");
            if (sends(kind) || receive) {
                sections.add(new Section(kind, kind, direction(sends(kind), receive)));
            }
        }
        postCreateSuccess(sdpObserver, new SessionDescription(SessionDescription.Type.OFFER, describe(sections)));
    }

    /** A section per section of the remote offer, sending what that offer receives. */
    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            post(new Runnable() {
                @Override
                public void run() {
                    sdpObserver.onCreateFailure("No remote offer to answer.");
                }
            });
            return;
        }
        List<Section> sections = new ArrayList<>();
        for (Section offered : Section.parse(remoteDescription.description)) {
            sections.add(new Section(offered.kind, offered.mid,
                    direction(sends(offered.kind) && offered.receives(), offered.sends())));
        }
        postCreateSuccess(sdpObserver, new SessionDescription(SessionDescription.Type.ANSWER, describe(sections)));
    }

    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        // Success is reported for any description here, without the state or content checks WebRTC
        // makes before onSetSuccess.
        postSetSuccess(sdpObserver);

        List<Section> sections = Section.parse(sdp.description);
        for (int i = 0; i < sections.size(); i++) {
            String mid = sections.get(i).mid;
            final IceCandidate candidate = new IceCandidate(mid, i, "candidate:" + (mid.hashCode() & 0x7fffffff)
                    + " 1 udp 2122260223 127.0.0.1 " + (50000 + i) + " typ host");
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onIceCandidate(candidate);
                }
            });
        }
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        // The description is kept unchecked and success always follows, whereas WebRTC reports
        // onSetFailure for text it cannot parse or apply.
        postSetSuccess(sdpObserver);

        // A new stream with id "remote" is made on every call, so renegotiating reports
        // onAddStream again; WebRTC takes remote stream ids from the SDP's msid.
        final MediaStream stream = new MediaStream("remote");
        for (Section section : Section.parse(sdp.description)) {
            if (section.sends() && section.kind.equals("audio")) {
                stream.addTrack(new AudioTrack(section.mid, null));
            } else if (section.sends() && section.kind.equals("video")) {
                stream.addTrack(new VideoTrack(section.mid, null));
            }
        }
        if (!stream.audioTracks.isEmpty() || !stream.videoTracks.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onAddStream(stream);
                }
            });
        }
    }

    /** A candidate counts (true) once a remote description is set; no connectivity is checked here. */
    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteDescription != null;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        // The label and settings are ignored here, whereas WebRTC's channel keeps the label and
        // its settings.
        return new DataChannel();
    }

    /** One sender per track now in an added stream, kept for as long as the connection. */
    public List<RtpSender> getSenders() {
        List<RtpSender> result = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
            tracks.addAll(stream.videoTracks);
            for (MediaStreamTrack track : tracks) {
                // Senders are reused across calls here, whereas WebRTC disposes the previous
                // call's senders and returns new ones each time.
                RtpSender sender = senders.get(track);
                if (sender == null) {
                    sender = new RtpSender(track);
                    senders.put(track, sender);
                }
                result.add(sender);
            }
        }
        return result;
    }

    public void close() {
        // This only sets the flag that post checks, so queued callbacks are dropped; WebRTC also
        // shuts down its transports and media.
        closed = true;
    }

    /** Holds nothing native, so there is nothing to free. */
    public void dispose() {
    }

    public void post(final Runnable callback) {
        // WebRTC calls observers on its own signaling thread; here every callback runs on the main
        // looper instead and is skipped if close came first.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    callback.run();
                }
            }
        });
    }

    public void postCreateSuccess(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onCreateSuccess(sdp);
            }
        });
    }

    public void postSetSuccess(final SdpObserver sdpObserver) {
        post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onSetSuccess();
            }
        });
    }

    /**
     * Only the mandatory list is searched, and a missing key counts as false; WebRTC also consults
     * the optional pairs.
     */
    public static boolean wants(MediaConstraints constraints, String key) {
        for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
            if (pair.key.equals(key)) {
                return Boolean.parseBoolean(pair.value);
            }
        }
        return false;
    }

    public boolean sends(String kind) {
        for (MediaStream stream : localStreams) {
            if (!(kind.equals("audio") ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    /** Session header, then per section its m= line, a=mid, direction, codecs and sent tracks. */
    public String describe(List<Section> sections) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + (hashCode() & 0x7fffffff)
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        if (config.bundlePolicy == BundlePolicy.MAXBUNDLE) {
            sdp.append("a=group:BUNDLE");
            for (Section section : sections) {
                sdp.append(' ').append(section.mid);
            }
            sdp.append("\r\n");
        }
        for (Section section : sections) {
            List<String> codecs = codecs(section.kind);
            sdp.append("m=").append(section.kind).append(" 9 UDP/TLS/RTP/SAVPF");
            for (String codec : codecs) {
                sdp.append(' ').append(codec.substring(0, codec.indexOf(' ')));
            }
            sdp.append("\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(section.mid).append("\r\n");
            sdp.append("a=").append(section.direction).append("\r\n");
            for (String codec : codecs) {
                sdp.append("a=rtpmap:").append(codec).append("\r\n");
            }
            if (section.sends()) {
                for (MediaStream stream : localStreams) {
                    for (MediaStreamTrack track : section.kind.equals("audio") ? stream.audioTracks : stream.videoTracks) {
                        sdp.append("a=ssrc:").append(track.id.hashCode() & 0x7fffffff)
                                .append(" msid:").append(stream.id).append(' ').append(track.id).append("\r\n");
                    }
                }
            }
        }
        return sdp.toString();
    }

    public List<String> codecs(String kind) {
        List<String> codecs = new ArrayList<>();
        if (kind.equals("audio")) {
            codecs.add("111 opus/48000/2");
        } else {
            codecs.add("96 VP8/90000");
            if (factory.encoderFactory.enableH264HighProfile) {
                codecs.add("97 H264/90000");
            }
        }
        return codecs;
    }
}
