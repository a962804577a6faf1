/*
 * Builds and owns the media side of one WebRTC call: the factory, the peer connection, the local
 * camera and microphone tracks, and the video renderers. The calls must come in order: the
 * constructor creates the EGL context and remote renderer, initPeerConnection builds the factory
 * and connection, and start attaches local media to that connection. After that, toggleVideo and
 * setCapturing control the camera, and dispose releases everything. Local ICE candidates are
 * written to the Firebase Realtime Database under the signaling session's path, and the first
 * remote video track is drawn into the remote renderer. The renderers and the ICE server list are
 * static, so all instances share them.
 */
package app.call2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import c.d.d.o.w.c1.o.a_2;

import com.drabetec.gestochat.WebRTC.WebCall_Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtpReceiver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class RtcSession {


    /**
     * Used to build renderers and camera enumerators, to look up the audio manager and to send
     * local broadcasts.
     */
    public Context context;

    //WEBRTC
    public PeerConnection peerConnection;
    public EglBase eglBase;
    public VideoSource videoSource;
    public AudioSource audioSource;
    public VideoTrack localVideoTrack;
    public MediaStream localStream;
    public AudioTrack audioTrack;
    public VideoCapturer videoCapturer;
    public SurfaceTextureHelper surfaceTextureHelper;
    public PeerConnectionFactory factory;
    /**
     * True while videoCapturer is running. setCapturing checks it so capture is not started twice,
     * and dispose clears it.
     */
    public boolean capturing = false;
    /**
     * Each new RtcSession replaces this shared renderer, and dispose nulls both renderers for
     * every instance.
     */
    public static SurfaceViewRenderer remoteRenderer;
    public static SurfaceViewRenderer localRenderer;
    public int deviceCount;
    public CallConfig callConfig;

    /**
     * Each child supplies uri, username and password for one ICE server. When this is null or has
     * no children, initPeerConnection falls back to a single public STUN server.
     */
    public static DataSnapshot iceServerConfig;

    /**
     * Every use casts this to WebCall_Service. When it is null, candidates are not published and
     * no state is broadcast.
     */
    public CallEvents callEvents;

    /**
     * Set by startLocalVideo and flipped by CameraSwitchListener. It decides whether the local
     * preview is mirrored.
     */
    public CameraState cameraState = CameraState.NONE;
    /**
     * Each row holds width, height, frames per second and a fourth value. setCapturing picks a row
     * by index and passes only the first three to startCapture, so index 1 captures 854x480 at 24
     * fps.
     */
    public int[][] videoProfiles = new int[][]{
            {1280, 720, 24, 2500000},
            {854, 480, 24, 1000000},
            {640, 360, 24, 500000},
            {256, 144, 24, 100000}
    };

    public RtcSession(Context c) {
        context = c;

        // The renderers and codec factories all use this context, so it must exist before
        // initPeerConnection or start.
        eglBase = EglBase.create();
        remoteRenderer = new SurfaceViewRenderer(context);
    }

    /**
     * The result asks to receive both audio and video, with DTLS-SRTP key agreement as an optional
     * entry.
     */
    public final MediaConstraints createSdpConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", String.valueOf(true)));

        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));


        return constraints;
    }

    /**
     * Returns the first device, in enumerator order, that faces the requested way. If none
     * matches, FRONT throws NoFrontCameraException while BACK returns null. On a phone with only a
     * back camera, FRONT throws and startLocalVideo then retries with BACK.
     */
    public CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator, CameraFacing cameraFacing) throws NoFrontCameraException {

        for (String deviceName : enumerator.getDeviceNames()) {
            if (cameraFacing == CameraFacing.FRONT && enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer capturer = enumerator.createCapturer(deviceName, null);
                return capturer;
            } else if (cameraFacing == CameraFacing.BACK && enumerator.isBackFacing(deviceName)) {
                CameraVideoCapturer capturer = enumerator.createCapturer(deviceName, null);
                return capturer;
            }
        }
        if (cameraFacing == CameraFacing.FRONT) {
            throw new NoFrontCameraException();
        }
        return null;
    }

    public void initPeerConnection() {

        // Device lists built here but not consulted below.
        Set<String> HARDWARE_AEC_BLACKLIST = new HashSet<String>() {
            {
                add("Pixel");
                add("Pixel XL");
                add("Moto G5");
                add("Moto G (5S) Plus");
                add("Moto G4");
                add("TA-1053");
                add("Mi A1");
                add("E5823");
                add("Redmi Note 5");
                add("FP2");
                add("MI 5");
            }
        };

        Set<String> BUFFER_SIZE_BLACKLIST = new HashSet<String>() {
            {
                add("Pixel");
                add("Pixel XL");
            }
        };

        // Passes false so OpenSL ES is not blacklisted for this device.
        WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false);

        // Each of the three audio effects switches to WebRTC's software version only when the
        // platform reports that effect as supported.
        if (WebRtcAudioUtils.isAcousticEchoCancelerSupported()) {
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
            WebRtcAudioUtils.useWebRtcBasedAcousticEchoCanceler();
        }

        if (WebRtcAudioUtils.isNoiseSuppressorSupported()) {
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
            WebRtcAudioUtils.useWebRtcBasedNoiseSuppressor();
        }


        if (WebRtcAudioUtils.isAutomaticGainControlSupported()) {
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
            WebRtcAudioUtils.useWebRtcBasedAutomaticGainControl();
        }

        // initialize must run before the factory builder. The field trial enables H.264 High
        // Profile.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                .setFieldTrials("WebRTC-H264HighProfile/Enabled/")
                .createInitializationOptions());

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // A mask of zero ignores no network adapter type.
        options.networkIgnoreMask = 0;

        // The encoder and decoder share eglBase's context; the two true flags enable Intel VP8 and
        // H.264 High Profile encoding.
        DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true);
        DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());

        factory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();


        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        if (iceServerConfig != null && iceServerConfig.getChildrenCount() > 0) {
            for (DataSnapshot server : iceServerConfig.getChildren()) {
                String uri = a_2.b(server.child("uri").a.n.getValue(), String.class);
                String username = a_2.b(server.child("username").a.n.getValue(), String.class);
                String password = a_2.b(server.child("password").a.n.getValue(), String.class);
                PeerConnection.IceServer.Builder ist = PeerConnection.IceServer.builder(uri);
                // Servers with an empty username are skipped entirely, so a list made only of
                // credential-less entries yields an empty ICE server list.
                if (username.length() > 0) {
                    ist.setUsername(username);
                    ist.setPassword(password);
                    iceServers.add(ist.createIceServer());
                }
            }
        } else {
            // Used only when no ICE server configuration is present.
            iceServers.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer());
        }

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);

        // TCP candidates are off, and all media shares one transport with RTCP muxed. Continual
        // gathering keeps producing candidates after network changes, and certificates use ECDSA.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.enableCpuOveruseDetection = true;
        rtcConfig.enableDtlsSrtp = true;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        peerConnection = factory.createPeerConnection(rtcConfig, new PeerConnection.Observer() {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                if (callEvents != null) {
                    WebCall_Service service = (WebCall_Service) callEvents;
                    CallSession callSignaling = service.callSignaling;
                    // The role comes from the outgoing-call flag, so the caller writes to
                    // rootRef/peerId/sessionKey/offer/ice and the callee to .../answer/ice.
                    String candidateType = "offer";
                    if (!WebCall_Service.isOutgoingCall)
                        candidateType = "answer";

                    DatabaseReference iceRef = callSignaling.rootRef.child(callSignaling.peerId).child(callSignaling.sessionKey).child(candidateType).child("ice");
                    HashMap<String, Object> candidateData = new HashMap<>();
                    candidateData.put("id", iceCandidate.sdpMLineIndex);
                    candidateData.put("label", iceCandidate.sdpMid);
                    candidateData.put("candidate", iceCandidate.sdp);
                    // setValue replaces the whole ice node, so only the most recent candidate
                    // remains stored there.
                    iceRef.setValue(candidateData);
                    // A fresh local candidate while re-connecting is taken as recovery, so both
                    // the stored status and the service state return to CONNECTED.
                    if (WebCall_Service.callState == WebCall_Service.CallState.RE_CONNECTING) {
                        service.callSignaling.updateStatus(WebCall_Service.CallState.CONNECTED);
                        service.updateCallState(WebCall_Service.CallState.CONNECTED);
                    }
                }
            }

            @Override
            public void onDataChannel(DataChannel dc) {
            }

            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {

            }

            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            }

            public void onIceConnectionReceivingChange(boolean z) {
            }

            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            }

            public void onIceCandidatesRemoved(IceCandidate[] iceCandidateArr) {
            }

            public void onAddStream(MediaStream mediaStream) {
                // Streams without video are ignored here, and only the first video track is
                // rendered. Exceptions from activating the renderer are swallowed, so the
                // broadcast still goes out.
                if (!mediaStream.videoTracks.isEmpty()) {
                    VideoTrack remoteVideoTrack = mediaStream.videoTracks.get(0);
                    remoteVideoTrack.setEnabled(true);
                    remoteVideoTrack.addSink(remoteRenderer);
                    try {
                        remoteRenderer.setActivated(true);
                    } catch (Exception ignore) {
                    }
                    if (callEvents != null) {
                        ((WebCall_Service) callEvents).broadcastVideoState(true, false);
                    }
                }
            }

            public void onRemoveStream(MediaStream mediaStream) {
            }

            public void onRenegotiationNeeded() {
            }

            public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreamArr) {
            }
        });
    }


    /**
     * Enabling with an existing track restarts capture at profile 1, 854x480 at 24 fps. Without a
     * track it only builds video through startLocalVideo, which does not start capture. Disabling
     * with no track does nothing.
     */
    public void toggleVideo(boolean enabled) {
        if (enabled) {
            if (localVideoTrack != null) {
                setCapturing(true, 1, true);
            } else {
                startLocalVideo();
            }
        } else {
            if (localVideoTrack != null)
                setCapturing(false, null, true);
        }
    }

    /**
     * Needs initPeerConnection first, because both factory and peerConnection are used here.
     */
    public void start(CallConfig callConfig) {
        this.callConfig = callConfig;
        localStream = factory.createLocalMediaStream("streamData");

        // localStream has to exist before startLocalVideo, which adds its track to it.
        if (this.callConfig.videoEnabled)
            startLocalVideo();

        remoteRenderer.init(eglBase.getEglBaseContext(), null);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRenderer.setEnableHardwareScaler(true);

        if (this.callConfig.audioEnabled) {
            // Echo cancellation and noise suppression are on; automatic gain control and the
            // high-pass filter are off.
            MediaConstraints constraints = new MediaConstraints();
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioSource = factory.createAudioSource(constraints);
            audioTrack = factory.createAudioTrack("audioTrack", audioSource);

            localStream.addTrack(audioTrack);
        }

        if (this.callConfig.dataEnabled) {
            DataChannel.Init init = new DataChannel.Init();
            // The channel is created with default settings and its reference is not kept.
            peerConnection.createDataChannel("cdfdsfsdf", init);
        }

        // The stream is attached last, so it already carries the audio and any video track added
        // above.
        peerConnection.addStream(localStream);
    }

    /**
     * Each call removes the previous video track from localStream and builds a new local renderer.
     */
    public void startLocalVideo() {
        if (localVideoTrack != null)
            localStream.removeTrack(localVideoTrack);

        localRenderer = new SurfaceViewRenderer(context);
        localRenderer.init(eglBase.getEglBaseContext(), null);

        boolean camera2EnumeratorIsSupported = false;


        // Any Throwable from the Camera2 check counts as unsupported, falling back to Camera1 with
        // texture capture.
        try {
            camera2EnumeratorIsSupported = Camera2Enumerator.isSupported(context);
        } catch (Throwable throwable) {
        }

        CameraEnumerator enumerator = camera2EnumeratorIsSupported ? new Camera2Enumerator(context) : new Camera1Enumerator(true);

        deviceCount = enumerator.getDeviceNames().length;
        // Flipping needs more than one device: two cameras allow it, one does not.
        WebCall_Service.isCameraFlipSupported = deviceCount > 1;
        if (deviceCount >= 1) {
            try {
                // The front camera is preferred. If there is none, the back camera is tried, and a
                // null result from that attempt leads to the no-capturer branch below.
                videoCapturer = createCameraCapturer(enumerator, CameraFacing.FRONT);
                cameraState = CameraState.FRONT_CAMERA;
            } catch (NoFrontCameraException ignored) {

                try {
                    videoCapturer = createCameraCapturer(enumerator, CameraFacing.BACK);
                    cameraState = CameraState.BACK_CAMERA;
                } catch (Exception ignore) {
                    cameraState = CameraState.NONE;

                }

            }

            if (videoCapturer != null) {
                // The capturer is bound to a capture thread and to the source's observer, but
                // frames only flow after setCapturing starts capture.
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());

                videoSource = factory.createVideoSource(videoCapturer.isScreencast());
                videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
            } else {
                // No camera faces front or back, so there is no capturer and no local video.
                cameraState = CameraState.NONE;
                localVideoTrack = null;
                return;
            }

            localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            localVideoTrack.setEnabled(true);


            // The preview fits inside its view, is drawn over other media surfaces on a
            // transparent surface, and is mirrored only for the front camera.
            localVideoTrack.addSink(localRenderer);
            localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            localRenderer.setZOrderMediaOverlay(true);
            localRenderer.getHolder().setFormat(PixelFormat.TRANSPARENT);
            localRenderer.setEnableHardwareScaler(true);
            localRenderer.setMirror(cameraState == CameraState.FRONT_CAMERA);

        } else
            localVideoTrack = null;


        // With no camera, the stream keeps only whatever audio it already has.
        if (localVideoTrack != null) {
            localStream.addTrack(localVideoTrack);
        }
    }


    /**
     * Order matters: renderers first, then the capturer and its capture thread before its source,
     * the connection before the factory, and eglBase last because the others use its context. Each
     * guarded step is separate so one failure does not stop the rest.
     */
    public void dispose() {
        // The renderers are static, so this also clears them for any other instance.
        if (localRenderer != null) {
            localRenderer.setActivated(false);
            localRenderer.release();
            localRenderer = null;
        }


        if (remoteRenderer != null) {
            remoteRenderer.setActivated(false);
            remoteRenderer.release();
            remoteRenderer = null;
        }

        try {
            // Cleared before stopping, so the flag reads false even if stopping throws.
            capturing = false;

            if (videoCapturer != null) {
                videoCapturer.stopCapture();
                videoCapturer.dispose();
            }
        } catch (Exception ignore) {
        }

        // The capture thread goes after its capturer.
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }

        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }


        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }

        try {
            // close ends the connection before dispose frees it; an exception, such as a null
            // connection, is ignored.
            peerConnection.close();
            peerConnection.dispose();
        } catch (Exception ignore) {
        }

        try {
            factory.dispose();
            localVideoTrack = null;
        } catch (Exception ignore) {
        }

        // After this the instance cannot be reused, because eglBase is null.
        eglBase.release();
        eglBase = null;
    }


    /**
     * Thrown only by createCameraCapturer when a front camera is requested and none exists.
     */
    public class NoFrontCameraException extends Exception {
    }


    /**
     * The track's enabled flag follows startCapturing first. Capture starts only when it is not
     * already running, and profile is read only in that branch, so stopping may pass null.
     * Stopping runs whenever startCapturing is false. Both branches need a non-null videoCapturer
     * and localRenderer. calledFromUi decides whether the new state is broadcast.
     */
    public void setCapturing(boolean startCapturing, Integer profile, boolean calledFromUi) {
        AudioManager localAM = WebCall_Service.getAudioManager(context);
        if (localVideoTrack != null)
            localVideoTrack.setEnabled(startCapturing);

        try {
            if (startCapturing && !capturing) {
                videoCapturer.startCapture(
                        videoProfiles[profile][0],
                        videoProfiles[profile][1],
                        videoProfiles[profile][2]);

                localRenderer.setActivated(true);
                capturing = true;

                if (callEvents != null && calledFromUi) {
                    ((WebCall_Service) callEvents).broadcastVideoState(true, true);
                }
            } else if (!startCapturing) {
                videoCapturer.stopCapture();

                localRenderer.setActivated(false);
                capturing = false;
                if (callEvents != null && calledFromUi)
                    ((WebCall_Service) callEvents).broadcastVideoState(false, true);
            }
        } catch (InterruptedException ignore) {

        }
        // When starting video with no speaker, Bluetooth SCO or wired headset active, audio is
        // moved to the speakerphone.
        if (startCapturing && !localAM.isSpeakerphoneOn() && !localAM.isBluetoothScoOn() && !localAM.isWiredHeadsetOn()) {
            localAM.setSpeakerphoneOn(true);
        }
    }

    /**
     * Selects which camera createCameraCapturer looks for.
     */
    public enum CameraFacing {
        FRONT,
        BACK
    }

    /**
     * NONE means no capturer could be created.
     */
    public enum CameraState {
        NONE,
        FRONT_CAMERA,
        BACK_CAMERA
    }

    /**
     * start reads these flags once. The constructor always overwrites the field defaults.
     */
    public static class CallConfig {
        public boolean audioEnabled = true;
        public boolean videoEnabled = true;
        public boolean dataEnabled = false;

        public CallConfig(boolean a, boolean v, boolean d) {
            audioEnabled = a;
            videoEnabled = v;
            dataEnabled = d;
        }
    }

    /**
     * Declares no methods; every caller casts it to WebCall_Service to reach the service.
     */
    public interface CallEvents {
    }
}
