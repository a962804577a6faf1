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

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        private IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public enum IceGatheringState { GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CONNECTED, CLOSED }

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
    private static class Section {
        final String kind;
        String mid;
        String direction;

        Section(String kind, String mid, String direction) {
            this.kind = kind;
            this.mid = mid;
            this.direction = direction;
        }

        boolean sends() {
            return direction.startsWith("send");
        }

        boolean receives() {
            return direction.contains("recv");
        }

        static List<Section> parse(String sdp) {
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

    private final PeerConnectionFactory factory;
    public final RTCConfiguration config;
    private final Observer observer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<MediaStreamTrack, RtpSender> senders = new HashMap<>();

    public final List<MediaStream> localStreams = new ArrayList<>();
    public final List<DataChannel> dataChannels = new ArrayList<>();
    public final List<IceCandidate> remoteCandidates = new ArrayList<>();
    public SessionDescription localDescription;
    public SessionDescription remoteDescription;
    public boolean closed;
    public boolean disposed;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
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
        final SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, describe(sections));
        post(() -> sdpObserver.onCreateSuccess(offer));
    }

    /** A section per section of the remote offer, sending what that offer receives. */
    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            post(() -> sdpObserver.onCreateFailure("No remote offer to answer."));
            return;
        }
        List<Section> sections = new ArrayList<>();
        for (Section offered : Section.parse(remoteDescription.description)) {
            sections.add(new Section(offered.kind, offered.mid,
                    direction(sends(offered.kind) && offered.receives(), offered.sends())));
        }
        final SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, describe(sections));
        post(() -> sdpObserver.onCreateSuccess(answer));
    }

    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        post(sdpObserver::onSetSuccess);

        List<Section> sections = Section.parse(sdp.description);
        for (int i = 0; i < sections.size(); i++) {
            String mid = sections.get(i).mid;
            final IceCandidate candidate = new IceCandidate(mid, i, "candidate:" + (mid.hashCode() & 0x7fffffff)
                    + " 1 udp 2122260223 127.0.0.1 " + (50000 + i) + " typ host");
            post(() -> observer.onIceCandidate(candidate));
        }
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        post(sdpObserver::onSetSuccess);

        final MediaStream stream = new MediaStream("remote");
        for (Section section : Section.parse(sdp.description)) {
            if (section.sends() && section.kind.equals("audio")) {
                stream.addTrack(new AudioTrack(section.mid, null));
            } else if (section.sends() && section.kind.equals("video")) {
                stream.addTrack(new VideoTrack(section.mid, null));
            }
        }
        if (!stream.audioTracks.isEmpty() || !stream.videoTracks.isEmpty()) {
            post(() -> observer.onAddStream(stream));
        }
    }

    /** Keeps the candidate; it counts (true) once a remote description is set. */
    public boolean addIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
        return remoteDescription != null;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label, init);
        dataChannels.add(channel);
        return channel;
    }

    /** One sender per track now in an added stream, kept for as long as the connection. */
    public List<RtpSender> getSenders() {
        List<RtpSender> result = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
            tracks.addAll(stream.videoTracks);
            for (MediaStreamTrack track : tracks) {
                result.add(senders.computeIfAbsent(track, RtpSender::new));
            }
        }
        return result;
    }

    public void close() {
        closed = true;
    }

    public void dispose() {
        disposed = true;
    }

    private void post(Runnable callback) {
        main.post(() -> {
            if (!closed) {
                callback.run();
            }
        });
    }

    private static boolean wants(MediaConstraints constraints, String key) {
        for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
            if (pair.key.equals(key)) {
                return Boolean.parseBoolean(pair.value);
            }
        }
        return false;
    }

    private boolean sends(String kind) {
        for (MediaStream stream : localStreams) {
            if (!(kind.equals("audio") ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    /** Session header, then per section its m= line, a=mid, direction, codecs and sent tracks. */
    private String describe(List<Section> sections) {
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

    private List<String> codecs(String kind) {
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
