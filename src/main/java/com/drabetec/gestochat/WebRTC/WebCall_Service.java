/*
 * Runs one voice or video call as an Android service driven by action intents sent to
 * onStartCommand. It pairs an RtcSession for media with a CallSession that signals through
 * Firebase Realtime Database nodes under the callee's user id. An outgoing call goes CALL_OUTGOING
 * (write the call record, dial) then CALL_OUTGOING_ANSWER (send an offer, wait for the answer); an
 * incoming call goes CALL_INCOMING (ring) then ANSWER_CALL_INCOMING2 (store ANSWERED, wait for the
 * offer), and handleSessionDescription finishes both paths. updateCallState drives timeouts, audio
 * mode and teardown, while static fields carry the live call state to other classes and local
 * broadcasts on "LOCAL_CALL_BROADCAST" tell the UI what changed.
 */
package com.drabetec.gestochat.WebRTC;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import app.call2.AnswerSdpObserver;
import app.call2.AnswerSignalObserver;
import app.call2.CallSession;
import app.call2.CallSignalObserver;
import app.call2.CameraSwitchListener;
import app.call2.OfferSdpObserver;
import app.call2.RtcSession;
import app.call2.RtcSession.CallConfig;
import app.call2.WakeLockManager;

import app.ui.CameraPermissionHelper;
import app.ui.UserSession;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.OnDisconnect;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import c.d.d.o.w.c1.f_2;
import c.d.d.o.w.c1.m;

import com.drabetec.gestochat.DataTypes.UserWholeData;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;

/**
 * Implements the callback interfaces of CallSession and RtcSession; onStartCommand hands this
 * instance to them as serviceHandle and callEvents. Most call flags are static so other classes
 * can read them without binding, and resetCallSession puts them back to their defaults.
 */
public class WebCall_Service extends Service implements CallSession.CallServiceHandle, RtcSession.CallEvents {

    //shared helper of live call data between this Background Service and activity

    public static long callStartTime = -1;
    /**
     * Written by updateCallState and resetCallSession. Ending states are replaced with IDLE before
     * updateCallState returns, so after teardown readers see IDLE rather than CALL_ENDED.
     */
    public static CallState callState = CallState.IDLE;
    public static boolean isOutgoingCall = false; //marks outgoing call
    public static boolean isVideoCall = false; // Marks video active state
    public static boolean isStrangerCall = false; // Marks stranger call
    public static boolean isCameraFlipSupported = false; // more than one camera found for local video
    public static boolean isSpeakerOn = false; //share loudspeaker state between this background service and activity
    /**
     * setProximityLock with manualAction false writes isAudioProximityHeld, and with manualAction
     * true writes isVideoProximityHeld; while either flag is true, releaseProximityLock does
     * nothing.
     */
    public static boolean isAudioProximityHeld = false;
    public static boolean isVideoProximityHeld = false;
    public static boolean isMicMuted = false; // share mic state  call
    /**
     * Cached by getAudioManager on first use and then shared by every caller in the process.
     */
    public static AudioManager audioManager = null;
    /**
     * Created lazily in onStartCommand and cleared in resetCallSession. Its rootRef, peerId and
     * sessionKey locate the session node that every signaling write below uses.
     */
    public CallSession callSignaling;
    /**
     * Set only from the incoming intent's "callid" and copied into callSignaling.sessionKey.
     */
    public String callId;
    public static String remoteUserId;
    public static UserWholeData remoteUserData;
    public LocalBroadcastManager broadcastManager;
    /**
     * A null value means no call is live, in which case onStartCommand accepts only CALL_INCOMING
     * and CALL_OUTGOING.
     */
    public RtcSession webRtcClient;
    public WakeLockManager powerLockManager;
    public CallEventReceiver callEventReceiver;
    /**
     * Pending CallTimeoutTask from the DIALING state; it is cancelled on a new DIALING and on
     * CONNECTED.
     */
    public ScheduledFuture < ? > timeoutTask;
    public boolean isStrangerLikePending = false;
    /**
     * Checked at CONNECTED to replay the remote video state to the UI; this class itself never
     * sets it.
     */
    public boolean isRemoteVideoSignaled = false;
    /**
     * Single-thread scheduler created only here. After resetCallSession or a replaced incoming
     * call shuts it down, updateCallState schedules no further timeouts for this instance.
     */
    public ScheduledExecutorService timeoutExecutor;
    public boolean isStrangerLikeEligible = true;

    public WebCall_Service() {
        timeoutExecutor = Executors.newScheduledThreadPool(1);
    }

    /**
     * With canLog true the speaker route is applied at once. With false it is applied only when
     * Bluetooth SCO is off, by calling itself again with true; for example, a headset event during
     * an SCO call changes nothing.
     */
    public static void setSpeakerRoute(Context context,
        boolean isSpeakerOn, boolean canLog) {
        AudioManager manager = getAudioManager(context);

        if (canLog) {

            manager.setSpeakerphoneOn(isSpeakerOn);
        } else {

            // leave the route alone while a bluetooth headset is in use
            if (manager.isBluetoothScoOn() == false) {
                setSpeakerRoute(context, isSpeakerOn, true);
            }
        }
    }

    //helper method to create service intent quickly
    public static Intent createServiceIntent(Context context, String actionCode) {
        Intent service_handle = new Intent(context, WebCall_Service.class);
        service_handle.setAction(actionCode);
        return service_handle;
    }

    /**
     * Only the first caller's context is used to look up the system service; later calls ignore
     * their context.
     */
    public static AudioManager getAudioManager(Context context) {

        if (audioManager != null) return audioManager;
        audioManager = (AudioManager) context.
            getSystemService(Context.AUDIO_SERVICE);
        return audioManager;
    }

    /**
     * Returns true only when an adapter exists, is enabled and reports the headset profile as
     * STATE_CONNECTED.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            /* Device does not support Bluetooth */
            return false;
        } else if (!mBluetoothAdapter.isEnabled()) {
            /* Bluetooth is disabled */
            return false;
        } else if (mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) !=
            BluetoothHeadset.STATE_CONNECTED) {
            /* No headset is connected */
            return false;
        } else {
            /* Headset is connected */
            return true;
        }
    }

    /**
     * Example: remoteUserId set and callState RINGING gives true. After teardown callState is
     * IDLE, so the result is false unless a system phone call is off hook or ringing.
     */
    public static boolean isCallInProgress(Context c) {

        TelephonyManager telManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

        // busy when a remote user is remembered and the call is neither idle nor ended,
        // or when a system phone call is active
        return ((remoteUserId != null || remoteUserData != null)
                && callState != CallState.IDLE && callState != CallState.CALL_ENDED) ||
            telManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Created on first use and kept for the life of the service.
     */
    public LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        return broadcastManager;
    }

    /**
     * The UI tells events apart by the "action" extra; setPackage keeps the intent inside this
     * app.
     */
    public void broadcastCallAction(String action) {
        Intent broadcastIntent = new Intent("LOCAL_CALL_BROADCAST");
        broadcastIntent.putExtra("action", action);
        broadcastIntent.setPackage(getApplicationContext().getPackageName());
        getBroadcastManager().sendBroadcast(broadcastIntent);
    }

    //provide common call observer due for both receiving end and dialing end
    public void handleSessionDescription(SessionDescription sdp,
        boolean isLocalSDP) {
        // Every callback is empty, so nothing here reacts to the outcome of the create or set
        // calls that use this observer.
        SdpObserver sdpObserver = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {

            }

            @Override
            public void onSetSuccess() {

            }

            @Override
            public void onCreateFailure(String s) {

            }

            @Override
            public void onSetFailure(String s) {

            }
        };
        SessionDescription proced_sdp;
        // A local description is set on the peer connection and then published for the other side;
        // a remote one is applied and answered.
        if (isLocalSDP) {
            //if there is no bandwidth constrain
            // constrain resolution and rates for video call
            if (sdp.description.contains("b=AS:") == false) {
                // Example: a description containing "a=mid:video\r\n" and no "b=AS:" gets
                // "b=AS:2500" inserted right after that line, capping the video section's
                // application bandwidth at 2500 kbps. If the video mid line is absent, the text
                // stays unchanged.
                proced_sdp = new SessionDescription(sdp.type,
                    sdp.description
                        .replace("a=mid:video\r\n", "a=mid:video\r\nb=AS:2500\r\n"));
            } else proced_sdp = sdp;

            //local sdp set
            webRtcClient.peerConnection.setLocalDescription(sdpObserver, proced_sdp);

            //publish the local sdp
            String sdpType;
            // The caller publishes under "offer" and the callee under "answer"; only the SDP text
            // is written, not its type.
            if (isOutgoingCall) { //who running this code is the caller
                sdpType = "offer";
            } else {
                sdpType = "answer";
            }
            DatabaseReference sdpNode =
                callSignaling.rootRef.child(callSignaling.peerId).child(callSignaling.sessionKey);
            sdpNode.child(sdpType).child("sdp").setValue(proced_sdp.description);
         }else {
			//remote sdp received
			webRtcClient.peerConnection.setRemoteDescription(sdpObserver, sdp);
			// An OFFER means this side is the callee, so it creates an answer and hands the result
			// to AnswerSdpObserver.
			if (sdp.type == SessionDescription.Type.OFFER) {
				//send out  answer for received sdp
				webRtcClient.peerConnection.createAnswer(
					new AnswerSdpObserver(webRtcClient), webRtcClient.createSdpConstraints());
			} else {

				//other party => CALLER
				callSignaling.updateStatus(CallState.CONNECTED);
				// Any other remote type is the answer to this side's offer, so the caller marks
				// the call CONNECTED in the database and locally.
				callSignaling.setLocalStatus(CallState.RE_CONNECTING);
				updateCallState(CallState.CONNECTED);
			}
		}
    }

    /**
     * isLocal tells the UI whether the local or the remote video started or stopped.
     */
    public void broadcastVideoState(boolean enabled, boolean isLocal) {
        Intent localBroadcast = new Intent("LOCAL_CALL_BROADCAST");
        localBroadcast.putExtra("action",
            enabled ? "CALL_VIDEO_INIT" : "CALL_VIDEO_REMOVE");
        localBroadcast.putExtra("isLocal", isLocal);
        localBroadcast.setPackage(getApplicationContext().getPackageName());
        getBroadcastManager().sendBroadcast(localBroadcast);
    }

    /**
     * SCO is stopped first when it is on; speaker, mic, mode and audio focus are then reset in all
     * cases. This runs from every ending state, CALL_TERMINATE and onDestroy.
     */
    public void resetAudioRoute() {
        AudioManager aMan = getAudioManager(this);

        //revert back loudspeaker/headphones selection as in system defaults
        if (aMan.isBluetoothScoOn()) {
            aMan.setSpeakerphoneOn(true);
            aMan.stopBluetoothSco();
            aMan.setBluetoothScoOn(false);
        }
        aMan.setSpeakerphoneOn(false);
        aMan.setMicrophoneMute(false); //turn on mic if it was muted

        // revert back audio manager settings
        aMan.setMode(AudioManager.MODE_NORMAL);
        aMan.abandonAudioFocus(null);
    }

    //note updateCallState is the only method that can update "callState" variable across application
    public void updateCallState(CallState callState) {

        this.callState = callState;
        switch (callState) {

            // outgoing call
            case DIALING:
                this.broadcastCallAction("CALL_DIALING");
                // Cancelling first leaves at most one pending timeout.
                if (timeoutTask != null) timeoutTask.cancel(true);
                if(!timeoutExecutor.isShutdown()){
                	// Stranger calls wait 10 seconds and other calls 2 minutes before
                	// CallTimeoutTask sends CALL_WAIT_TIMEOUT back to this service.
                	long h_timeout=10;
                	if(isStrangerCall){
                		timeoutTask = timeoutExecutor.schedule(
                			new CallTimeoutTask(), h_timeout, TimeUnit.SECONDS);
					}else {
						timeoutTask = timeoutExecutor.schedule(
							new CallTimeoutTask(), 2, TimeUnit.MINUTES);
					}
				}
                break;

            // incoming call
            case RINGING:
                // incoming stranger calls are answered automatically
                if (isStrangerCall && !isOutgoingCall) {
                    // Answering goes through startService, so ANSWER_CALL_INCOMING2 is handled by
                    // a later onStartCommand, not inside this call.
                    Intent service_handle = createServiceIntent(this,
                        "ANSWER_CALL_INCOMING2");
                    startService(service_handle);
                }
                break;

            // incoming
            case ANSWERED:
                break;

            case CONNECTING:
                break;

            case CONNECTED:
                if (timeoutTask != null) timeoutTask.cancel(true); //stop call wait timeout when other party has picked up call
                // Start of the duration shown for the call; the teardown branch puts it back to
                // -1.
                callStartTime = System.currentTimeMillis(); //current call duration counter

                // Switches the device into call audio mode only once media is connected.
                getAudioManager(this).setMode(AudioManager.MODE_IN_COMMUNICATION);

                this.broadcastCallAction("CALL_CONNECTED"); //view

                //broadcast remote users video status if signaled earlier
                if (isRemoteVideoSignaled) {
                    Intent localBroadcast = new Intent("LOCAL_CALL_BROADCAST");
                    localBroadcast.putExtra("action", "REMOTE_VIDEO_STATUS_CHANGE");
                    localBroadcast.putExtra("videoActive", isVideoCall);
                    localBroadcast.setPackage(getApplicationContext().getPackageName());
                    getBroadcastManager().sendBroadcast(localBroadcast);

                    // Passes manualAction false, so the remote video state drives
                    // isAudioProximityHeld.
                    setProximityLock(isVideoCall, false);
                }
                // Stranger calls always use profile 1; other calls read the stored preference and
                // fall back to 1. The value indexes webRtcClient.videoProfiles, and column 3
                // becomes the sender's max bitrate, so quality 1 applies videoProfiles[1][3] bits
                // per second.
                final int quality = isStrangerCall ? 1 :
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("PREF_CALL_VIDEO_QULAITY",1);

                //cap the video sender bitrate for the chosen quality
                RtpSender videoSender = null;
                // Only the first sender carrying a VideoTrack is capped; with no video sender, the
                // bitrate stays as it is.
                for (RtpSender sender: webRtcClient.peerConnection.getSenders()) {
                    if (sender.track() instanceof VideoTrack) {
                        videoSender = sender;
                        break;
                    }
                }
                if(videoSender != null){
                    RtpParameters rp = videoSender.getParameters();
                    // With no encodings this returns from updateCallState entirely, not just from
                    // the switch.
                    if(rp.encodings.size() < 1) return;
                    rp.encodings.get(0).maxBitrateBps = webRtcClient.videoProfiles[quality][3] ;
                    videoSender.setParameters(rp);
                }
                break;

            // RECEIVER_BUSY has no body and falls through into the same teardown as CALL_ENDED and
            // REJECTED.
            case RECEIVER_BUSY: // person in another call

            case CALL_ENDED: // stopping call
            case REJECTED:
                resetAudioRoute(); //reverted back audio settings
                callStartTime = -1;

                //kill session and service and view
                this.callState = CallState.IDLE;
                // Passing true also removes the notification.
                stopForeground(true); //removes  foreground notification from bar

                //stop the service after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread about 500 ms later, after the CALL_TERMINATE
                        // broadcast below has already been sent.
                        stopSelf();
                    }
                }, 500);

                this.broadcastCallAction("CALL_TERMINATE");
                break;

            default:
                break;

        }

    }

    /**
     * Acquires the proximity lock, but not while the speaker is on or isAudioProximityHeld or
     * isVideoProximityHeld is set.
     */
    public void releaseProximityLock() {
        // proximity lock only applies while the loudspeaker is off and no video holds it
        if (isSpeakerOn || isAudioProximityHeld || isVideoProximityHeld) return;
        // Example: speaker off and neither hold flag set gives an acquired proximity lock; speaker
        // on leaves the lock as it is.
        powerLockManager.acquireLocks(WakeLockManager.WakeLockType.PROXIMITY_LOCK);
    }

    /**
     * manualAction picks which hold flag videoActive is stored in. True releases the proximity
     * lock, and false asks releaseProximityLock to acquire it, which still refuses while the other
     * flag is set. Example: an outgoing video call sets isVideoProximityHeld; a later
     * setProximityLock(false, false) clears only isAudioProximityHeld, so the lock stays off.
     */
    public void setProximityLock(boolean videoActive, boolean manualAction) {
        //state management hence controls proximity sensor
        if (manualAction) {
            isVideoProximityHeld = videoActive;
            if (videoActive) {
                powerLockManager.releaseLocks(WakeLockManager.WakeLockType.PROXIMITY_LOCK);
            } else {
                releaseProximityLock();
            }
        } else {
            isAudioProximityHeld = videoActive;
            if (videoActive) {
                powerLockManager.releaseLocks(WakeLockManager.WakeLockType.PROXIMITY_LOCK);
            } else {
                releaseProximityLock();
            }
        }
    }

    //reset call session state, release call resources and stop the service
    public void resetCallSession() {
        // The like prompt carries the remote user's data and id, so it must be sent before those
        // static fields are cleared below.
        if (isStrangerLikeEligible && isStrangerLikePending) {
            Intent localBroadcast = new Intent("LOCAL_CALL_BROADCAST");
            localBroadcast.putExtra("action", "ACTION_STRANGER_CALL_LIKE");
            localBroadcast.putExtra("targetUserData", remoteUserData);
            localBroadcast.putExtra("targetUserId", remoteUserId);
            localBroadcast.setPackage(getApplicationContext().getPackageName());
            getBroadcastManager().sendBroadcast(localBroadcast);
        }

        // Both flags end false, so this instance sends the like prompt at most once.
        this.isStrangerLikeEligible = this.isStrangerLikePending = false;
        this.remoteUserId = null;
        this.remoteUserData = null;
        this.callState = CallState.IDLE;

        this.isOutgoingCall = false;
        this.isVideoCall = false;
        this.isStrangerCall = false;
        this.isSpeakerOn = false;
        this.isAudioProximityHeld = false;
        this.isVideoProximityHeld = false;
        this.isMicMuted = false;
        // shutdownNow also drops any pending CallTimeoutTask; the executor is not recreated
        // afterwards.
        timeoutExecutor.shutdownNow();

        // Disposing the media session and nulling it makes onStartCommand treat the service as
        // having no live call.
        if (webRtcClient != null) {
            webRtcClient.dispose();
            webRtcClient = null;
        }
        if (callSignaling != null) {
            // peerRef and signalingClient are set together by the answer and offer cases.
            // requireNonNull throws a NullPointerException if a node was stored without its
            // observer.
            Query peerRef = callSignaling.peerRef;
            if (peerRef != null) {
                ChildEventListener signalingListener = callSignaling.signalingClient;
                Objects.requireNonNull(signalingListener, "listener must not be null");
                peerRef.f(new c.d.d.o.w.d_2(peerRef.a, signalingListener, peerRef.d()));
            }
            // The value listener sits on the session node itself, found from the same rootRef,
            // peerId and sessionKey used when writing.
            if (callSignaling.valueListener != null) {
                callSignaling.rootRef.
                    child(callSignaling.peerId).
                    child(callSignaling.sessionKey).
                    removeEventListener(callSignaling.valueListener);
            }
            //remove this side's role entry of the session
            if (callSignaling.sessionKey != null && callSignaling.peerId != null) {
                OnDisconnect roleEntry = callSignaling.rootRef.
                    child(callSignaling.peerId).
                    child(callSignaling.sessionKey).
                    child(callSignaling.roleKey(true)).
                    onDisconnect();
                f_2 completion = m.g(null);
                roleEntry.a.q(new c.d.d.o.m(roleEntry, completion));
            }
            // Dropping the session means the next start action creates a fresh CallSession.
            callSignaling = null;
        }

        // Ends the service whatever state the call was in.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so callers can only start the service with action intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //prepare internal broadcast receiver for headset and screen state
        if (callEventReceiver == null) {
            // Registered once per instance and unregistered in onDestroy.
            callEventReceiver = new CallEventReceiver();
            IntentFilter intentFilter = new IntentFilter();
            //Screen
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

            //BL HS
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            //LS
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);

            registerReceiver(callEventReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {

        // The three locks are released directly here rather than through releaseLocks.
        if (powerLockManager != null) {
            powerLockManager.wifiLock.release();
            powerLockManager.cpuWakeLock.release();
            powerLockManager.proximityLock.release();
        }
        // Puts audio back to normal even when the service stops without passing through an ending
        // state.
        resetAudioRoute();

        if (callEventReceiver != null) {
            unregisterReceiver(callEventReceiver);
            callEventReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Example: a CALL_TERMINATE that arrives after teardown has webRtcClient null and is not a
        // start action, so it only stops and resets again.
        if (intent == null || intent.getAction() == null || //api called without right parameters
            (webRtcClient == null && //no active call session alive
                (!intent.getAction().equals("CALL_INCOMING") && //acceptable task incoming call recived and service started
                    !intent.getAction().equals("CALL_OUTGOING")))) {//acceptable task when outgoing call. on pressing call button

            //service isn't live with an active call session, & calling other than start/answer calls so just stop
            stopSelf();
            resetCallSession();
            return START_NOT_STICKY;
        }

        //default webrtc instance creation
        if (webRtcClient == null) {
			try {
				// If the media session cannot be built, the UI gets ACTION_SERVICE_FAILED_EGL and
				// no signaling is created; webRtcClient stays null, so later intents other than a
				// start action are rejected by the check above.
				webRtcClient = new RtcSession(this);
			} catch(RuntimeException runtimeException) {
				broadcastCallAction("ACTION_SERVICE_FAILED_EGL");
				return START_NOT_STICKY;
			}
			// The event sink is set before initPeerConnection, so callbacks raised while it runs
			// can reach this service.
			webRtcClient.callEvents = this;
            webRtcClient.initPeerConnection();

            //set default call state to be idle
            updateCallState(CallState.IDLE);

            //wake lock control : Audio and Proximity
            powerLockManager = new WakeLockManager(getApplicationContext());
            // Wi-Fi and CPU locks are held from the first call until onDestroy.
            powerLockManager.acquireLocks(WakeLockManager.WakeLockType.WIFI_STAY_LOCK);
            powerLockManager.acquireLocks(WakeLockManager.WakeLockType.CPU_STAY);

            //ProximitySensor ON/OFF
            isSpeakerOn = getAudioManager(getApplicationContext()).isSpeakerphoneOn();
            // The current speaker state decides the proximity lock: speaker on releases it,
            // speaker off tries to acquire it.
            if(isSpeakerOn){
                powerLockManager.releaseLocks(WakeLockManager.WakeLockType.PROXIMITY_LOCK);
            }else {
                releaseProximityLock();
            }


        }

        // One CallSession lives until resetCallSession, shared by every action that follows.
        if (callSignaling == null) {
            callSignaling = new CallSession();
            callSignaling.serviceHandle = this;
        }

        //state management upcoming/outgoing calls
        switch (intent.getAction()) {
            case "CALL_OUTGOING":
                // for new outgoing calls check already active call
                if (isCallInProgress(this)) return START_NOT_STICKY;

                long localCallId = intent.getLongExtra("callrow", -1); //system specific call log table id
                // These static fields are what isCallInProgress and the UI read for the rest of
                // the call.
                this.isOutgoingCall = true;
                remoteUserId = intent.getStringExtra("userid");
                this.isVideoCall = intent.getBooleanExtra("isVideoCall", false);
                this.isStrangerCall = intent.getBooleanExtra("isStrangerCall", false); // is *CALL PLACE REQUEST* by a stranger

                //prevent screen turn off when proximaty active
                setProximityLock(this.isVideoCall, true);

                // The signaling side takes the same role and peer as the service, and the peer is
                // the callee here.
                callSignaling.initiator = isOutgoingCall;
                callSignaling.isStrangerCall = isStrangerCall;
                callSignaling.peerId = remoteUserId;

                // DIALING is entered before the record is written, so the no-answer timeout is
                // already running.
                updateCallState(CallState.DIALING);

                // call record stored under the receiver's node with a new push key
                HashMap<String, Object> callData = new HashMap<>();
                // The record holds the caller's id, video flag, stranger flag, this side's role
                // status and a server-side timestamp.
                callData.put("userid", UserSession.getUserId());
                callData.put("videosender", isVideoCall);
                callData.put("isStrangerCall", callSignaling.isStrangerCall);
                callData.put(callSignaling.roleKey(true), CallState.DIALING);
                callData.put("timestamp", ServerValue.TIMESTAMP);
                Query receiverRef = callSignaling.rootRef.child(callSignaling.peerId);
                long timestamp = receiverRef.a.b.a();
                String pushKey;
                // Locking the class guards the shared last timestamp and the 12 random digits
                // across threads.
                synchronized (c.d.d.o.w.c1.i_2.class) {
                    // Keys made in the same millisecond reuse and advance the previous random
                    // digits instead of drawing new ones.
                    boolean sameTimestamp = timestamp == c.d.d.o.w.c1.i_2.b;
                    c.d.d.o.w.c1.i_2.b = timestamp;
                    char[] timeChars = new char[8];
                    StringBuilder keyBuilder = new StringBuilder(20);
                    // Writes the timestamp as 8 base-64 digits, least significant last; for
                    // example, 65 becomes "------00" (65 % 64 = 1 and 65 / 64 = 1, both '0').
                    for (int i = 7; i >= 0; i--) {
                        timeChars[i] = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
                                .charAt((int) (timestamp % 64L));
                        timestamp /= 64L;
                    }
                    m.b(timestamp == 0L, "");
                    keyBuilder.append(timeChars);
                    if (sameTimestamp) {
                        // Adds one to the 12-digit base-64 counter with carry from the end, so
                        // [..., 5, 63] becomes [..., 6, 0] and keys in one millisecond still
                        // differ and increase.
                        for (int i = 11; i >= 0; i--) {
                            int[] randomChars = c.d.d.o.w.c1.i_2.c;
                            if (randomChars[i] != 63) {
                                randomChars[i]++;
                                break;
                            }
                            randomChars[i] = 0;
                        }
                    } else {
                        // A new millisecond draws fresh random digits in 0..63.
                        for (int i = 0; i < 12; i++) {
                            c.d.d.o.w.c1.i_2.c[i] = c.d.d.o.w.c1.i_2.a.nextInt(64);
                        }
                    }
                    for (int i = 0; i < 12; i++) {
                        keyBuilder.append("-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
                                .charAt(c.d.d.o.w.c1.i_2.c[i]));
                    }
                    m.b(keyBuilder.length() == 20, "");
                    // The alphabet runs in ascending character order and the time digits come
                    // first, so these keys compare in creation order; CALL_INCOMING relies on that
                    // comparison.
                    pushKey = keyBuilder.toString();
                }
                // The session node is <peerId>/<pushKey> under rootRef, which is the callee's
                // node; its key becomes the sessionKey used by every later write.
                c.d.d.o.y.b_2 sessionChild = c.d.d.o.y.b_2.d(pushKey);
                DatabaseReference sessionRef = new DatabaseReference(receiverRef.a, receiverRef.b.k(sessionChild));
                callSignaling.sessionKey = sessionRef.getKey();
                sessionRef.setValue(callData);
                // Listening starts only after sessionKey is set, since the session node path
                // depends on it.
                callSignaling.startListening();

                //toggling media resources
                CallConfig outgoingConfig = new CallConfig(true,
                    true, false);
                // If media fails to start, the UI is told and the case ends without turning video
                // on.
                try {
                    webRtcClient.start(outgoingConfig);
                } catch (RuntimeException runtimeException) {
                    broadcastCallAction("ACTION_SERVICE_FAILED_EGL");
                    break;
                }
                webRtcClient.toggleVideo(isVideoCall);
                break;

            case "CALL_INCOMING":
                // The service is already busy, so this decides whether the new call replaces the
                // current one or is turned away.
                if (isCallInProgress(this)) {
                    //only update receiver status call in progress
                    String userid = intent.getStringExtra("userid");
                    String callid = intent.getStringExtra("callid"); //call session/table

                    //base case:check who got this new call first

                    if (remoteUserId == null || !remoteUserId.equals(userid) ||
                        callSignaling.sessionKey.compareTo(callid) <= 0) {

                        // The new call is marked RECEIVER_BUSY at web_call/<own user id>/<callid>.
                        // It is kept only when it comes from the same remote user and its callid
                        // sorts before the current sessionKey. When two users call each other at
                        // once, the side whose own session key is later drops that session and
                        // takes the incoming call, while the other side marks the incoming call
                        // busy.
                        DatabaseReference failRef =
                            FirebaseDatabase.getInstance().getReference("web_call")
                                .child(UserSession.getUserId())
                                .child(intent.getStringExtra("callid"));

                        //update status status_rejected
                        failRef.child("status_receiver").setValue(CallState.RECEIVER_BUSY);
                        return START_NOT_STICKY;
                    }

                    // The replacing call gets no no-answer timeout, because the executor is not
                    // recreated.
                    if(!timeoutExecutor.isShutdown()) timeoutExecutor.shutdownNow();

                    // The old media session is discarded; start below runs on the new one.
                    webRtcClient.dispose();
                    webRtcClient = new RtcSession(this);

                    webRtcClient.callEvents = this;
                    webRtcClient.initPeerConnection();
                }

                // Routes call audio to a connected Bluetooth headset before ringing.
                if (isBluetoothHeadsetConnected()) getAudioManager(this).setBluetoothScoOn(true);

                long call_log_id = intent.getLongExtra("callrow", -1);
                remoteUserId = intent.getStringExtra("userid");
                this.isStrangerCall = intent.getBooleanExtra("isStrangerCall", false);
                this.isOutgoingCall = false;
                this.isVideoCall = intent.getBooleanExtra("isVideoCall", false);
                callId = intent.getStringExtra("callid");

                //prevent screen turn off when video active
                setProximityLock(isVideoCall, false);

                callSignaling.initiator = isOutgoingCall;
                callSignaling.isStrangerCall = isStrangerCall;
                // For incoming calls the session lives under this user's own node, the same node
                // the caller wrote under its receiver id.
                callSignaling.peerId = UserSession.getUserId();
                callSignaling.sessionKey = callId;

                //toggling up media resources with media API calls
                webRtcClient.start(new CallConfig(true,
                    CameraPermissionHelper.checkCameraPermission(getApplicationContext(), false), false));
                // Video is turned on only for video calls; the camera is included in CallConfig
                // only when permission is already granted.
                webRtcClient.toggleVideo(isVideoCall);

                // The RINGING status is stored before updateCallState, which for stranger calls
                // starts the automatic answer.
                callSignaling.updateStatus(CallState.RINGING);

                updateCallState(CallState.RINGING);

                callSignaling.startListening();

                break;
            // Caller side: the callee has answered, so this side creates the offer and waits for
            // the "answer" child.
            case "CALL_OUTGOING_ANSWER":
                //receiver picks and call, start establishing connections
                updateCallState(CallState.CONNECTING);

                //caller send the offer for receiver
                webRtcClient.peerConnection.createOffer(new OfferSdpObserver(webRtcClient),
                    webRtcClient.createSdpConstraints());

                //listen for the receiver's answer
                DatabaseReference answerRef = callSignaling.rootRef.child(callSignaling.peerId).child(callSignaling.sessionKey).child("answer");
                // The node and observer are kept in callSignaling so resetCallSession can reach
                // the same pair.
                callSignaling.peerRef = answerRef;
                AnswerSignalObserver answerObserver = new AnswerSignalObserver(callSignaling);
                answerRef.b(new c.d.d.o.w.d_2(answerRef.a, answerObserver, answerRef.d()));
                callSignaling.signalingClient = answerObserver;
                break;
            // Callee side: ANSWERED is written to the session, then this side waits for the
            // caller's "offer" child.
            case "ANSWER_CALL_INCOMING2":
                updateCallState(CallState.CONNECTING);

                // Store accepted status
                callSignaling.setRemoteStatus(callSignaling.sessionKey, CallState.ANSWERED);

                //listen for the caller's offer
                DatabaseReference offerRef = callSignaling.rootRef.child(callSignaling.peerId).child(callSignaling.sessionKey).child("offer");
                callSignaling.peerRef = offerRef;
                CallSignalObserver offerObserver = new CallSignalObserver(callSignaling);
                offerRef.b(new c.d.d.o.w.d_2(offerRef.a, offerObserver, offerRef.d()));
                callSignaling.signalingClient = offerObserver;
                break;

            // Sent by CallTimeoutTask; it does nothing once the call is connected.
            case "CALL_WAIT_TIMEOUT":
                if (callState == CallState.CONNECTED) break;
                // An unanswered incoming call records NOT_ANSWERED, and every other state records
                // MISSED.
                if (callState == CallState.RINGING) callSignaling.updateStatus(CallState.NOT_ANSWERED);
                else
                    callSignaling.updateStatus(CallState.MISSED);

                //notify the remote side unless this is an unanswered incoming call
                if (isOutgoingCall || callState != CallState.RINGING)
                    callSignaling.setRemoteStatus(callSignaling.sessionKey, CallState.CALL_ENDED);
                // Teardown runs through updateCallState first and then resetCallSession, which
                // clears the static state and stops the service.
                updateCallState(CallState.CALL_ENDED);
                resetCallSession();
                break;

			case "CALL_TERMINATE":
				// The remote side is told the call ended before local teardown.
				callSignaling.setRemoteStatus(callSignaling.sessionKey, CallState.CALL_ENDED);
				updateCallState(CallState.CALL_ENDED);

				resetCallSession();
				resetAudioRoute();
				break;

            case "CALL_SPEAKER_MODE":
                // A missing extra counts as speaker on.
                this.isSpeakerOn = intent.getBooleanExtra("toggleStatus",
                    true); // Update global speaker mode status

                if (isSpeakerOn == true) powerLockManager.releaseLocks(
                    WakeLockManager.WakeLockType.PROXIMITY_LOCK);
                else releaseProximityLock();
                break;

            case "CALL_VIDEO_FLIP":
                // Only camera capturers can switch; CameraSwitchListener receives the result.
                VideoCapturer videoF = webRtcClient.videoCapturer;
                if(videoF instanceof CameraVideoCapturer) {
                    ((CameraVideoCapturer) webRtcClient.videoCapturer).switchCamera(
                        new CameraSwitchListener(webRtcClient));
                }
                break;

            case "CALL_AUDIO_MIC_MUTE":
                // A missing extra counts as unmuted.
                isMicMuted = intent.getBooleanExtra("toggleStatus",false);
                webRtcClient.audioTrack.setEnabled(!isMicMuted); //disabling the audio track mutes the mic
                break;

            // Writes the like choice for a stranger call into the shared session node.
            case "ACTION_STRANGER_CALL_LIKE":
                boolean like = intent.getBooleanExtra("like", false);

                DatabaseReference likeNode =
                    callSignaling.rootRef.
                        child(callSignaling.peerId).
                        child(callSignaling.sessionKey);

                //prepare call role and remote status like
                String likeKey = "like_" + callSignaling.roleKey(true);
                // The key is "like_" followed by this side's role key, so each side writes its own
                // entry.
                likeNode.child(likeKey).setValue(like);
                break;

        }
        // No action asks to be restarted if the process is killed.
        return START_NOT_STICKY;
    }

	/**
	 * Reacts to Bluetooth headset and wired headset changes while the service runs; the screen-off
	 * action is registered but has no effect.
	 */
	public class CallEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			}

			//Bl HS state
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // SCO follows the headset: on while one is connected, off once it is gone.
                getAudioManager(getApplicationContext()).setBluetoothScoOn(isBluetoothHeadsetConnected());
                broadcastCallAction("BLUETOOTH_STATUS_CHANGE");
            }
            //Check audio route on wired headset plug changes
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing "state" extra gives -1, which falls to the default branch.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    // Unplugging moves only video calls back to the loudspeaker, and not while SCO
                    // is active.
                    case 0: //remove
                        //switch video calls back to the loudspeaker
                        if (WebCall_Service.isVideoCall)
                            WebCall_Service.setSpeakerRoute(getApplicationContext(), true,
                                false);
                        broadcastCallAction("LOUDSPEAKER_STATUS_CHANGE");
                        break;
                    // Plugging in turns the loudspeaker off unless SCO is active; both branches
                    // then tell the UI to refresh its speaker state.
                    case 1: //headset
                        //Always disconnect from loudspeaker if headphone is present
                        WebCall_Service.setSpeakerRoute(getApplicationContext(), false,
                            false);
                        broadcastCallAction("LOUDSPEAKER_STATUS_CHANGE");
                        break;
                    default:
                        break;
                }
            }
        }
    }

	// Enum class representing different possible states of a call
	public enum CallState {
		/**
		 * States passed to updateCallState and written to the database by CallSession; only some
		 * have their own branch in updateCallState.
		 */
		IDLE, DIALING, RINGING, ANSWERED, CONNECTING,
		RE_CONNECTING, CONNECTED, RECEIVER_BUSY, CALL_ENDED, REJECTED, MISSED,
		NOT_ANSWERED, CONNECTION_RE_ESTABLISHED, CONNECTION_RE_ESTABLIS_REQUEST,
	}

	/**
	 * Scheduled by updateCallState on DIALING. It runs on the executor thread and turns the
	 * timeout into a CALL_WAIT_TIMEOUT intent, so onStartCommand handles it like any other action.
	 */
	public class CallTimeoutTask implements Runnable {

		@Override
		public void run() {
			Intent intent = new Intent(WebCall_Service.this, WebCall_Service.class);
			intent.setAction("CALL_WAIT_TIMEOUT");
			startService(intent);
		}
	}
}
