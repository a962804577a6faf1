/*
 * Runs a random-stranger video call screen: tapping start makes this user available under the
 * stranger_call database node after a short delay and attaches a listener there, while
 * WebCall_Service reports progress through local broadcasts whose "action" extra this fragment
 * dispatches on. Those broadcasts move callState through SEARCHING, CONNECTED and back, swap the
 * landing, loading and in-call sections, start the talk-time timer and, after a terminated call,
 * record the peer in a per-day history and search again. Lifecycle order matters: onCreate
 * captures context, onCreateView binds views, registers the local receiver and takes the wake
 * lock, and onViewCreated opens the selfie preview. onResume attaches the web_call listener and
 * system receiver, onPause and onStop end any search, and onDestroyView undoes what onCreateView
 * set up.
 */
package app.call;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager.ReceiverRecord;

import app.call2.CameraFragment;
import app.call2.IceServerFetcher;
import app.call2.RtcSession;
import app.call2.WakeLockManager;
import app.callback.StringCallback;
import app.ui.AdLoadCallback;
import app.ui.AudioPermissionRequester;
import app.ui.CameraPermissionHelper;
import app.ui.UserDataListener;
import app.ui.UserSession;

import c.d.d.o.w.v0;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.drabetec.gestochat.CustomViews.CircularRelativeLayout;
import com.drabetec.gestochat.CustomViews.FancyToggleButton;
import com.drabetec.gestochat.DataTypes.UserContactData;
import com.drabetec.gestochat.DataTypes.UserWholeData;
import com.drabetec.gestochat.LauncherActivity;
import com.drabetec.gestochat.R;
import com.drabetec.gestochat.WebRTC.SwipeToCommentView;
import com.drabetec.gestochat.WebRTC.WebCall_Service;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Implements OnCheckedChangeListener so the mute, camera flip, speaker and Bluetooth toggles all
 * report to onCheckedChanged, which tells them apart by view id.
 */
public class StrangerCallFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener {
    public CameraFragment selfiePreview; // Android Camera API for Preview
    /**
     * Static, so every instance shares the one AudioManager that getAudioManager fills in on first
     * use.
     */
    public static AudioManager audioManager; // Cached system audio service
    public Context context; // Context captured in onCreate()
    public RipplePulseLayout nearRipple, midRipple, farRipple; // For RipplePulse animations
    public DatabaseReference strangerRef; // Reference to the 'stranger_call' node
    public DatabaseReference webCallRef; // Reference to this user's 'web_call' node
    public ValueEventListener callListener; // Listener on the 'stranger_call' node
    public ChildEventListener webCallListener; // Listener on this user's 'web_call' node
    public BroadcastReceiver actionReceiver; // Receives 'ACTION_BROADCAST_STRANGER_CALL' broadcasts
    /**
     * Read when CALL_TERMINATE arrives: false makes the fragment search again, true makes it call
     * endCall instead; endCall stores its dontCareLost argument here only while a call is in
     * progress.
     */
    public boolean callEnded = false; // Set when this side ended the call
    public boolean autoStart = true; // Opens the selfie preview once the view is created
    /**
     * Filled from WebCall_Service on CALL_CONNECTED; a non-null value at CALL_TERMINATE is what
     * causes the peer to be written to the call history.
     */
    public UserWholeData remoteUser;
    public CallState callState = CallState.IDLE; // Current UI call state
    /**
     * Created on CALL_CONNECTED only when the service reports a start time; cancelled and nulled
     * on CALL_TERMINATE and in onDestroyView.
     */
    public Timer durationTimer;
    public CallTimerHandler timerHandler = new CallTimerHandler(); // To handle talk time duration
    /**
     * Milliseconds of talk time, formatted by CallTimerHandler; the initial -1 converts to 0
     * seconds there.
     */
    public long callDuration = -1L; // Call Time duration
    public boolean started = false;
    public IceServerFetcher iceFetcher;
    public FancyToggleButton speakerButton, muteButton, bluetoothButton,
            cameraFlipButton; // Buttons to toggle various settings
    public TextView statusText, durationText, totalUsersText;
    public View stopButton, exitButton; // To stop and exit call
    public View inCallSection, landingSection, loadingSection, controlSection; // UI Stuff
    public CircularRelativeLayout remoteContainer;
    public ViewGroup localContainer; // To show remote video and Self Camera Preview
    public LocalBroadcastManager broadcastManager;
    public SwipeToCommentView swipeView;
    public View tapToStartView; // Tap to View components

    public WakeLockManager screenLock;
    public Handler searchHandler = new Handler(Looper.getMainLooper()); // Runs the delayed search

    /**
     * Lazily built from the STRANGER_CALL_HISTORY preference and maps each user id to its latest
     * call time in milliseconds; set to null after every history write so the next
     * hasRecentlyCalled reloads it.
     */
    public HashMap<String, Long> recentCallers;

    // Receives local call broadcasts from WebCall_Service
    public BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StrangerCallFragment fragment = StrangerCallFragment.this;
            String action = intent.getStringExtra("action");
            // The intent must carry an "action" extra, since a switch on a null String throws
            // NullPointerException; unknown actions fall to default and do nothing.
            switch (action) {
                case "CAMERA_FLIP_ERROR":
                    // After a failed flip the button stays disabled until the next CALL_VIDEO_INIT
                    // for the local video enables it again.
                    fragment.cameraFlipButton.setEnabled(false);
                    Toast.makeText(context, "ACTION_CAMERA_FLIP_ERROR", Toast.LENGTH_SHORT).show();
                    break;
                case "BLUETOOTH_STATUS_CHANGE":
                    // Bluetooth SCO and the loudspeaker affect each other's state, so both buttons
                    // are refreshed together.
                    fragment.updateBluetoothButton();
                    fragment.updateSpeakerButton();
                    break;
                case "CALL_TERMINATE": {
                    UserContactData data = fragment.remoteUser;
                    if (data != null) {
                        // Record the remote user in today's call history
                        String userId = data.user_id;
                        Context appContext = fragment.context;
                        long now = System.currentTimeMillis();
                        // The history is kept per local calendar day: the date of the last
                        // insertion is compared with today's, and on any difference the stored
                        // entries are dropped and a new set started.
                        long lastInsertion = PreferenceManager.getDefaultSharedPreferences(appContext)
                                .getLong("LAST_STRANGER_CALL_HISTORY_INSERTION", 0L);
                        Time time = new Time();
                        time.set(lastInsertion);
                        int year = time.year;
                        int month = time.month;
                        int monthDay = time.monthDay;
                        time.set(System.currentTimeMillis());
                        HashSet<String> history;
                        // Example: last insertion yesterday at 23:50 and now today at 00:10 differ
                        // in monthDay, so history starts empty and only this call is saved.
                        if (!(year == time.year && month == time.month && monthDay == time.monthDay)) {
                            history = new HashSet<>();
                        } else {
                            String[] saved = PreferenceManager.getDefaultSharedPreferences(appContext)
                                    .getString("STRANGER_CALL_HISTORY", "").split("<<>>");
                            // Being a set, two calls with the same user and identical millisecond
                            // value collapse into one entry, while calls at different times are
                            // kept apart.
                            history = new HashSet<>(Arrays.asList(saved));
                        }
                        // Each entry is the user id and the call time in milliseconds joined by
                        // ">>><<<", for example "u1>>><<<5000"; hasRecentlyCalled splits it back
                        // the same way.
                        history.add(userId + ">>><<<" + now);
                        // HashSet iteration order is not the insertion order, so stored entries
                        // come out in no particular order; readers only take the latest time per
                        // user.
                        String[] entries = history.toArray(new String[history.size()]);
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < entries.length; i++) {
                            builder.append(entries[i]);
                            builder.append("<<>>");
                        }
                        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                                .putString("STRANGER_CALL_HISTORY", builder.toString()).apply();
                        // The insertion time is what the next CALL_TERMINATE compares with today
                        // to decide whether to keep this list.
                        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                                .putLong("LAST_STRANGER_CALL_HISTORY_INSERTION", System.currentTimeMillis())
                                .apply();
                        // Invalidates the cache so hasRecentlyCalled reparses the preference with
                        // the new entry.
                        fragment.recentCallers = null;
                    }
                    fragment.inCallSection.setVisibility(View.GONE);
                    Timer timer = fragment.durationTimer;
                    if (timer != null) {
                        timer.cancel();
                        // purge after cancel removes the cancelled task from the timer's queue;
                        // nulling the field lets the next CALL_CONNECTED create a fresh Timer.
                        fragment.durationTimer.purge();
                        fragment.durationTimer = null;
                    }
                    SwipeToCommentView swipe = fragment.swipeView;
                    // The swipe view targets inCallSection and loadingSection, set up in
                    // onCreateView; any running swipe animation on them is stopped.
                    swipe.targetView1.clearAnimation();
                    swipe.targetView2.clearAnimation();
                    // Taken when the call ended without endCall having run during the call: the
                    // fragment may show an interstitial and then immediately goes looking for the
                    // next stranger.
                    if (!fragment.callEnded) {
                        int nextInt = new Random().nextInt();
                        // Java's remainder keeps the sign, so nextInt % 3 ranges from -2 to 2 and
                        // is zero for about one third of values; for example -6 gives 0 and loads
                        // an ad, 7 gives 1 and does not.
                        if (fragment.remoteUser != null && nextInt % 3 == 0 && fragment.getActivity() != null) {
                            FragmentActivity activity = fragment.getActivity();
                            String adUnitId = fragment.getString(R.string.interstitial1Id);
                            IdleStateListener adCallback = new IdleStateListener(fragment);
                            AdRequest.Builder requestBuilder = new AdRequest.Builder();
                            InterstitialAd.load(context, adUnitId, new AdRequest(requestBuilder),
                                    new AdLoadCallback(activity, adCallback, context));
                        }
                        // false selects the 3000 ms delay in startSearch before the user is
                        // published as available again.
                        fragment.startSearch(false);
                        break;
                    }
                    // Reached when this side ended the call: the search and the service are shut
                    // down and the landing section is shown instead of searching again.
                    fragment.endCall(true, false);
                    break;
                }
                case "CALL_VIDEO_INIT": {
                    // Defaults to true, so a broadcast without the extra is treated as the local
                    // video.
                    boolean isLocal = intent.getBooleanExtra("isLocal", true);
                    // The local renderer is attached only once activated; the flip button is shown
                    // in both branches but enabled only when the service reports that flipping is
                    // supported.
                    if (isLocal && RtcSession.localRenderer.isActivated()) {
                        fragment.localContainer.setVisibility(View.VISIBLE);
                        fragment.attachView(RtcSession.localRenderer, fragment.localContainer);
                        if (WebCall_Service.isCameraFlipSupported) {
                            fragment.cameraFlipButton.setEnabled(true);
                            fragment.cameraFlipButton.setVisibility(View.VISIBLE);
                        } else {
                            fragment.cameraFlipButton.setEnabled(false);
                            fragment.cameraFlipButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!isLocal && RtcSession.remoteRenderer != null) {
                        fragment.remoteContainer.setVisibility(View.VISIBLE);
                        fragment.attachView(RtcSession.remoteRenderer, fragment.remoteContainer);
                    }
                    if (isLocal) {
                        // Audio goes to the loudspeaker unless a wired headset is plugged in; with
                        // apply false, setAudioRoute leaves the route alone while Bluetooth SCO is
                        // on. Example: headset plugged in gives toggleStatus false, so the speaker
                        // is turned off.
                        setAudioRoute(context, !getAudioManager(context).isWiredHeadsetOn(), false);
                    }
                    break;
                }
                case "LOUDSPEAKER_STATUS_CHANGE":
                    fragment.updateSpeakerButton();
                    fragment.updateBluetoothButton();
                    break;
                case "ACTION_SERVICE_FAILED_EGL":
                    // A failed EGL context means no video can be drawn, so the call is ended after
                    // the failure is logged.
                    c.d.b.c.a_2.I("EGL Error - EGL_BAD_ALLOC", "Failed to create EGL context");
                    fragment.endCall(true, false);
                    break;
                case "CALL_CONNECTED": {
                    // The selfie preview's camera is released and its surface cleared before the
                    // in-call sections are made visible.
                    fragment.releaseCamera();
                    fragment.callState = CallState.CONNECTED;
                    fragment.updateCallState(fragment.callState);
                    long callStartTime = WebCall_Service.callStartTime;
                    // The timer task is given the service's start time and runs immediately and
                    // then every 1000 ms; with no start time reported, no duration is shown.
                    if (callStartTime > 0L) {
                        fragment.durationTimer = new Timer();
                        CallTimerTask task = new CallTimerTask(fragment, callStartTime);
                        fragment.durationTimer.schedule(task, 0L, 1000L);
                    }
                    fragment.loadingSection.setVisibility(View.GONE);
                    fragment.inCallSection.setVisibility(View.VISIBLE);
                    fragment.controlSection.setVisibility(View.VISIBLE);
                    // Removes this user's entry under stranger_call so other searchers no longer
                    // find this user while the call runs.
                    fragment.strangerRef.child(UserSession.getUserId()).removeValue();
                    fragment.remoteUser = WebCall_Service.remoteUserData;
                    // When the service has no profile for the peer, it is read once from
                    // user_profile/<remote id> and handed back through CallStateBridge.
                    if (fragment.remoteUser == null) {
                        String remoteUserId = WebCall_Service.remoteUserId;
                        CallStateBridge userCallback = new CallStateBridge(fragment);
                        FirebaseDatabase.getInstance().getReference().child("user_profile").child(remoteUserId)
                                .addListenerForSingleValueEvent(new UserDataListener(userCallback, remoteUserId));
                    }
                    c.d.b.c.a_2.I("Stranger call connected",
                            UserSession.getUserId() + " > " + WebCall_Service.remoteUserId);
                    break;
                }
                default:
                    break;
            }
        }
    };


    public StrangerCallFragment() {
        // Required empty public constructor

    }

    /**
     * Sets the loudspeaker to {@code toggleStatus}. Unless {@code apply} is set, nothing
     * changes while Bluetooth SCO is on.
     */
    public static void setAudioRoute(Context context, boolean toggleStatus, boolean apply) {
        AudioManager audioManager = getAudioManager(context);
        if (apply) {
            audioManager.setSpeakerphoneOn(toggleStatus);
            // Buttons are refreshed only when the context is LauncherActivity, through its
            // mainFragment; any other context only gets the audio change.
            if (context instanceof LauncherActivity) {
                LauncherActivity launcherActivity = (LauncherActivity) context;
                launcherActivity.mainFragment.updateBluetoothButton();
                launcherActivity.mainFragment.updateSpeakerButton();
            }
        } else {
            if (audioManager.isBluetoothScoOn()) {
                // For Bluetooth mode ignoring it here
                return;
            }
            setAudioRoute(context, toggleStatus, true);
        }

    }

    /**
     * The first context passed in decides which service is cached; later calls return that same
     * instance whatever context they pass.
     */
    public static AudioManager getAudioManager(Context context) {
        if (audioManager != null) return audioManager;
        return audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Stops the WebRTC Call Service
     */
    public void stopCallService() {
        callState = CallState.IDLE;
        boolean webCallServiceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // getRunningServices is deprecated on newer Android and there lists only the caller's own
        // services, which still covers WebCall_Service.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {

            if (WebCall_Service.class.getName().equals(service.service.getClassName())) {
                webCallServiceRunning = true;
                break;
            }
        }
        // startService would create the service if it were not running, so CALL_TERMINATE is sent
        // only when the scan found it.
        if (webCallServiceRunning) {
            Intent stopIntent = WebCall_Service.createServiceIntent(context, "CALL_TERMINATE");

            context.startService(stopIntent);
        }

    }

    /**
     * To check if a client has called a particular user in past 1 hour.
     *
     * @param context      Used to read the saved call history if it is not loaded yet
     * @param client_to_ID What user we have to check
     * @return False if not found, True if called within the last hour
     */
    public boolean hasRecentlyCalled(Context context, String client_to_ID) {
        if (recentCallers == null) {
            String linearData = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("STRANGER_CALL_HISTORY", "");
            String[] userArray = linearData.split("<<>>");
            recentCallers = new HashMap<>();
            for (String userData : userArray) {
                String[] userTime = userData.split(">>><<<");
                long timestamp = 0;
                // An entry without the ">>><<<" separator keeps timestamp 0 and never counts as
                // recent; a non-numeric time part makes Long.parseLong throw
                // NumberFormatException.
                if (userTime.length > 1) {
                    timestamp = Long.parseLong(userTime[1]);
                }

                // If one user appears several times, the latest call counts.
                Long previous = recentCallers.get(userTime[0]);
                recentCallers.put(userTime[0], previous == null ? timestamp : Math.max(previous, timestamp));
            }
        }

        Long timestamp = recentCallers.get(client_to_ID);

        if (timestamp == null) return false;

        // The window is one hour measured in milliseconds; exactly 3600000 ms after the call
        // already counts as expired.
        if (timestamp + 3600000L <= System.currentTimeMillis()) {
            // It is more than one hour
            return false;
        }

        return true;
    }

    /**
     * If the caller should trigger a fresh call to remote
     *
     * @param isCallOutgoing      - Denotes if the calling is Outgoing or Incoming call
     * @param peerOnlineTimeStamp - When the peer was last seen online
     * @param webCallState        - The state of this side's call
     * @param peerCallState       - The state of the peer's call
     */
    public boolean shouldRedial(boolean isCallOutgoing, Long peerOnlineTimeStamp,
                                WebCall_Service.CallState webCallState,
                                WebCall_Service.CallState peerCallState) {
        if (isCallOutgoing) {
            // Outgoing Call
            if (webCallState == WebCall_Service.CallState.DIALING) {
                // Redial when no timestamp is known or it is more than 60 secs old
                if (peerOnlineTimeStamp == null ||
                        peerOnlineTimeStamp + 60000L <
                                System.currentTimeMillis()) {
                    return true;
                }
            }
            else if ((webCallState == WebCall_Service.CallState.CALL_ENDED ||
                    webCallState == WebCall_Service.CallState.RECEIVER_BUSY)
                    && peerCallState == null) {
                return true;
            }
        } else {
            // Incoming Call
            if (webCallState == WebCall_Service.CallState.CALL_ENDED ||
                    webCallState == WebCall_Service.CallState.RECEIVER_BUSY) {
                if (peerCallState == WebCall_Service.CallState.NOT_ANSWERED ||
                        peerCallState == WebCall_Service.CallState.RECEIVER_BUSY ||
                        peerCallState == WebCall_Service.CallState.RINGING) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends an action to the {@link WebCall_Service} service
     *
     * @param action The action to send
     * @param status The status attached to the action, i.e. boolean
     */
    public void sendServiceAction(String action, boolean status) {
        Intent intent = WebCall_Service.createServiceIntent(context, action);
        intent.putExtra("toggleStatus", status);
        context.startService(intent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The button is shown only while a Bluetooth headset is connected, and its checked state
     * mirrors whether SCO is on.
     */
    public void updateBluetoothButton() {
        if (WebCall_Service.isBluetoothHeadsetConnected()) {
            if (getAudioManager(context).isBluetoothScoOn()) {
                bluetoothButton.setCheckedQuietly(true, false);
                // Uses the static field directly, which the getAudioManager call just above has
                // already filled in.
                audioManager.startBluetoothSco();
            } else {
                bluetoothButton.setCheckedQuietly(false, false);
            }
            bluetoothButton.setEnabled(true);
            bluetoothButton.setVisibility(View.VISIBLE);
        } else {
            bluetoothButton.setEnabled(false);
            bluetoothButton.setVisibility(View.GONE);
        }
    }

    public void updateSpeakerButton() {
        if (getAudioManager(context).isSpeakerphoneOn()) {
            speakerButton.setCheckedQuietly(true, false);
        } else {
            speakerButton.setCheckedQuietly(false, false);
        }
    }

    /**
     * IDLE and CALL_INCOMMING have no branch, so the status text keeps whatever it showed before.
     */
    public void updateCallState(CallState state) {
        if (state == CallState.SEARCHING) {  // When searching for People
            statusText.setText(R.string.searching_with_dot);
        }else if (state == CallState.CALL_OUTGOING) { // When Outgoing Call is made
            statusText.setText(R.string.initiating_call);
        } else if (state == CallState.CONNECTED) { // When Call is Connected
            statusText.setText(R.string.connected);
        } else if (state == CallState.CALL_END) { // When Call End
            statusText.setText(R.string.call_ended);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later method that uses context relies on this; before onCreate the field is null.
        this.context = getContext();
    }

    /**
     * The preview callback discards frames, so the camera fragment only shows the picture; the
     * requested preview size is the full display size in pixels.
     */
    public void showSelfiePreview() {
        Camera.PreviewCallback cb = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
            }
        };

        // Preview size is the display size
        Point displaySize = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getSize(displaySize);
        Size size = new Size(displaySize.x, displaySize.y);

        selfiePreview = new CameraFragment(context, cb,
                R.layout.stranger_call_camera_connection_fragment,
                size);

        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            // Builds a transaction on the activity's fragment manager that replaces whatever
            // occupies selfie_portrait_container with the new preview.
            FragmentTransaction tx = new BackStackRecord(manager);
            tx.replace(R.id.selfie_portrait_container, selfiePreview);
            tx.commit();
        }
    }

    /**
     * Only reopens the camera in an already created preview while no search or call is active; a
     * missing preview is left to showSelfiePreview.
     */
    public void resumePreview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                callState == CallState.IDLE) {
            if (selfiePreview != null && selfiePreview.textureView != null) {
                // Views are already created, just open camera there
                selfiePreview.startCameraPreview();
            }
        }
    }

    /**
     * Both permission checks must pass before any UI or state changes; a missing microphone
     * permission shows a dialog with AudioPermissionRequester and returns without searching.
     */
    public void startSearch(boolean immediateDial) { // Search for a user to Call
        // Ensure, Camera Permission
        if (!CameraPermissionHelper.checkCameraPermission(getActivity(), true)) {
            return;
        }

        // Ensure, Permission for Recording Audio
        FragmentActivity activity = getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission("android.permission.RECORD_AUDIO")
                != PackageManager.PERMISSION_GRANTED) {
            c.d.b.c.a_2.a0(activity, 3, activity.getString(R.string.need_microphone_permission),
                    activity.getString(R.string.require_permissions), null,
                    new AudioPermissionRequester(activity));
            return;
        }

        landingSection.setVisibility(View.GONE);
        loadingSection.setVisibility(View.VISIBLE);
        callEnded = false;
        callState = CallState.SEARCHING;
        updateCallState(callState);

        // Runs on the main looper after 0 ms, or 3000 ms when not dialing immediately. endCall
        // cancels it while it is pending.
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guarding on callListener keeps only one listener attached across repeated
                // searches; endCall removes it and clears the field so the next search attaches a
                // new one.
                if (callListener == null) {
                    getContext();
                    c.d.b.c.a_2.I("Check Call", UserSession.getUserId() + " is checking users.");
                    totalUsersText.setVisibility(View.GONE);

                    // Stored in callListener before being handed over so endCall can later remove
                    // it with removeEventListener.
                    OnlineUsersListener usersListener = new OnlineUsersListener(StrangerCallFragment.this);
                    callListener = usersListener;
                    strangerRef.b(new v0(strangerRef.a, usersListener, strangerRef.d()));
                }

                // Make you available
                HashMap<String , Object> userIdMap = new HashMap<>();
                // Publishes {"userid": <own id>} under stranger_call/<own id>, the entry that
                // CALL_CONNECTED and endCall remove again.
                userIdMap.put("userid", UserSession.getUserId());
                strangerRef.child(UserSession.getUserId()).setValue(userIdMap);


                // Registers a server-side delete of the entry for when the database connection
                // drops, so a vanished client does not stay listed as available.
                strangerRef.child(UserSession.getUserId()).onDisconnect().setValue(null);
            }
        }, immediateDial ? 0L : 3000L);
    }

    /**
     * Nulling camera and backgroundThread after release makes repeated calls skip those steps; the
     * surface is painted only when a background thread was still present.
     */
    public void releaseCamera() { // To release camera and clear the preview surface
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraFragment preview = selfiePreview;
            if (preview != null) {
                Camera camera = preview.camera;
                if (camera != null) {
                    camera.stopPreview();
                    preview.camera.setPreviewCallback(null);
                    preview.camera.release();
                    preview.camera = null;
                }
                HandlerThread backgroundThread = preview.backgroundThread;
                if (backgroundThread != null) {
                    backgroundThread.quitSafely();
                    try {
                        // Waits for the background thread to finish its queued work; if
                        // interrupted, the field is not cleared and the thread object stays
                        // referenced.
                        preview.backgroundThread.join();
                        preview.backgroundThread = null;
                    } catch (InterruptedException e) {
                    }
                    if (preview.textureView.isAvailable()) {
                        SurfaceTexture surfaceTexture = preview.textureView.getSurfaceTexture();
                        if (surfaceTexture != null) {
                            // Paint the preview surface black
                            EGL10 egl = (EGL10) EGLContext.getEGL();
                            EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                            egl.eglInitialize(eglDisplay, null);
                            // The attribute lists are key/value pairs handed unchanged to
                            // eglChooseConfig and eglCreateContext; only the first matching config
                            // is used.
                            int[] configAttributes = {12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344, 0, 12344};
                            EGLConfig[] configs = new EGLConfig[1];
                            egl.eglChooseConfig(eglDisplay, configAttributes, configs, 1, new int[1]);
                            EGLConfig config = configs[0];
                            EGLContext eglContext = egl.eglCreateContext(eglDisplay, config,
                                    EGL10.EGL_NO_CONTEXT, new int[]{12440, 2, 12344});
                            EGLSurface surface = egl.eglCreateWindowSurface(eglDisplay, config,
                                    surfaceTexture, new int[]{12344});
                            // A throwaway context is made current on the preview's surface,
                            // cleared to opaque black and swapped to screen; surface, binding,
                            // context and display are then torn down in that order so no EGL state
                            // remains.
                            egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext);
                            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                            GLES20.glClear(16384);
                            egl.eglSwapBuffers(eglDisplay, surface);
                            egl.eglDestroySurface(eglDisplay, surface);
                            EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
                            egl.eglMakeCurrent(eglDisplay, noSurface, noSurface, EGL10.EGL_NO_CONTEXT);
                            egl.eglDestroyContext(eglDisplay, eglContext);
                            egl.eglTerminate(eglDisplay);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_stranger_video_connect, container, false);

        // Binds an image request manager to this fragment's lifecycle
        Context glideContext = getContext();
        // These checks throw NullPointerException with the given message when the fragment is not
        // attached, so onCreateView must only run while attached.
        Objects.requireNonNull(glideContext,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        c.b.a.m.p retriever = c.b.a.b_2.b(glideContext).s;
        Objects.requireNonNull(retriever);
        Objects.requireNonNull(getContext(),
                "You cannot start a load on a fragment before it is attached or after it is destroyed");
        if (c.b.a.r.j.g()) {
            retriever.b(getContext().getApplicationContext());
        } else {
            if (getActivity() != null) {
                retriever.s.a(getActivity());
            }
            FragmentManager childManager = getChildFragmentManager();
            Context fragmentContext = getContext();
            View fragmentView;
            // Counts as visible only when hosted, added, not hidden and its view is attached to a
            // window and VISIBLE.
            boolean isVisible = mHost != null && mAdded && !mHidden && (fragmentView = mView) != null
                    && fragmentView.getWindowToken() != null && mView.getVisibility() == View.VISIBLE;
            retriever.g(fragmentContext, childManager, this, isVisible);
        }

        totalUsersText = view.findViewById(R.id.total_users_text);
        totalUsersText.setVisibility(View.GONE);
        landingSection = view.findViewById(R.id.landing_section);
        tapToStartView = view.findViewById(R.id.tapToStartContainer);
        landingSection.setVisibility(View.VISIBLE);
        loadingSection = view.findViewById(R.id.loading_section);
        // Starting layout: landing shown, loading invisible, controls gone, in-call invisible;
        // startSearch and the broadcasts switch between them later.
        loadingSection.setVisibility(View.INVISIBLE);

        controlSection = view.findViewById(R.id.controlSection);
        controlSection.setVisibility(View.GONE);

        CircularRelativeLayout selfieContainer =
                (CircularRelativeLayout) view.findViewById(R.id.selfie_portrait_container);

        // Tapping the landing area is what starts a search in the normal flow.
        tapToStartView.setOnClickListener(new ReconnectClickListener(this));

        nearRipple = (RipplePulseLayout) view.findViewById(R.id.peopleNearProgressBar);
        midRipple = (RipplePulseLayout) view.findViewById(R.id.mRipplePulseLayout2);
        farRipple = (RipplePulseLayout) view.findViewById(R.id.mRipplePulseLayout3);

        stopButton = view.findViewById(R.id.stopStrangerCall_cross);
        exitButton = view.findViewById(R.id.exitCallButton);

        stopButton.setOnClickListener(new ToggleOnClickListener(this));

        exitButton.setOnClickListener(new ToggleAltClickListener(this));

        durationText = view.findViewById(R.id.status_duration);
        durationText.setVisibility(View.INVISIBLE);
        statusText = view.findViewById(R.id.status_Text_View);

        remoteContainer = view.findViewById(R.id.remoteRenderContainer);
        localContainer = view.findViewById(R.id.localRenderContainer);
        inCallSection = view.findViewById(R.id.inCallSection);
        inCallSection.setVisibility(View.INVISIBLE);

        // Setup Comments View
        swipeView =  view.findViewById(R.id.swipeView);
        // Any message from the swipe view stops the call service, whatever its text.
        swipeView.setTargetView1(inCallSection);
        swipeView.setTargetView2(loadingSection);
        swipeView.setJobListener(new StringCallback() {
            @Override
            public void onMessage(String message) {
                stopCallService();
            }
        });

        // Marks the fragment as adding options-menu items and refreshes the host menu only when
        // the fragment is added and not hidden.
        if(!mHasMenu) {
            mHasMenu = true;
            FragmentHostCallback host = mHost;
            if(host != null && mAdded && !mHidden) {
                host.onSupportInvalidateOptionsMenu();
            }
        }

        // Acquired here and released in onDestroyView, so both must stay paired.
        screenLock = new WakeLockManager(context);
        screenLock.acquireLocks(WakeLockManager.WakeLockType.FULL_LOCK);

        // Register receiver for call related actions
        broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter callFilter = new IntentFilter("LOCAL_CALL_BROADCAST");
        // Registration and the removal in onDestroyView lock the same object, so they never
        // interleave. The record is added both to the list keyed by the receiver and to the list
        // keyed by each action.
        synchronized (broadcastManager.mReceivers) {
            // The record goes into two maps: by receiver, for removal in onDestroyView, and by
            // action, for dispatch of LOCAL_CALL_BROADCAST.
            ReceiverRecord record = new ReceiverRecord(callFilter, callReceiver);
            ArrayList<ReceiverRecord> records = broadcastManager.mReceivers.get(callReceiver);
            if (records == null) {
                records = new ArrayList<>(1);
                broadcastManager.mReceivers.put(callReceiver, records);
            }
            records.add(record);
            for (int i = 0; i < callFilter.countActions(); i++) {
                String action = callFilter.getAction(i);
                ArrayList<ReceiverRecord> actionRecords = broadcastManager.mActions.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList<>(1);
                    broadcastManager.mActions.put(action, actionRecords);
                }
                actionRecords.add(record);
            }
        }

        ImageView userImage = view.findViewById(R.id.userImage);

        strangerRef = FirebaseDatabase.getInstance().getReference().child("stranger_call");

        speakerButton = (FancyToggleButton) view.findViewById(R.id.speakerButton);
        bluetoothButton = (FancyToggleButton) view.findViewById(R.id.bluetoothButton);
        muteButton = (FancyToggleButton) view.findViewById(R.id.muteButton);
        cameraFlipButton = (FancyToggleButton) view.findViewById(R.id.camera_flip_button);

        // Init button doesn't trigger "OnCheckedChange" method, do that manually
        updateSpeakerButton();
        updateBluetoothButton();
        if (WebCall_Service.isMicMuted) {
            muteButton.setCheckedQuietly(true, false);
        } else {
            muteButton.setCheckedQuietly(false, false);
        }
        muteButton.setOnCheckedChangeListener(this);
        cameraFlipButton.setOnCheckedChangeListener(this);
        speakerButton.setOnCheckedChangeListener(this);
        bluetoothButton.setOnCheckedChangeListener(this);
        // Enabled once the local video is initialized
        cameraFlipButton.setEnabled(false);
        cameraFlipButton.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Call Stopped, clean up references and resources
     *
     * @param dontCareLost Stored as {@link #callEnded} when a call was in progress
     * @param skipResume   When true, the camera preview is not resumed
     */
    public void endCall(boolean dontCareLost, boolean skipResume) {
        // A search still waiting to start would make the user available again
        searchHandler.removeCallbacksAndMessages(null);
        // Remove callback
        if (callListener != null) {
            strangerRef.removeEventListener(callListener);
            callListener = null;
        }
        // Runs in both branches, so any exit from a search or call takes the user out of the
        // available list.
        strangerRef.child(UserSession.getUserId()).removeValue();

        if (callState != CallState.IDLE && callState != CallState.SEARCHING) {
            callState = CallState.CALL_END;
            updateCallState(callState);

            callEnded = dontCareLost;

            stopCallService();

        } else {
            loadingSection.setVisibility(View.INVISIBLE);
            landingSection.setVisibility(View.VISIBLE);

            stopCallService();

            if (skipResume != true)
                resumePreview();
        }
    }

    /**
     * A view may have only one parent, and Android throws IllegalStateException when adding one
     * that still has one, so the video view is detached first. Params match FrameLayout
     * containers; every other container gets RelativeLayout params.
     */
    public void attachView(SurfaceView videoView, ViewGroup container) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        ViewGroup.LayoutParams lp =
                container instanceof FrameLayout ? new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(lp);
        container.addView(videoView);
    }

    /**
     * Marks each record dead so a dispatch already in progress skips this receiver, and drops
     * action lists that become empty.
     */
    @Override
    public void onDestroyView() {
        // Unregister the local call receiver
        LocalBroadcastManager manager = broadcastManager;
        synchronized (manager.mReceivers) {
            ArrayList<ReceiverRecord> records = manager.mReceivers.remove(callReceiver);
            if (records != null) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    ReceiverRecord record = records.get(i);
                    record.dead = true;
                    for (int k = 0; k < record.filter.countActions(); k++) {
                        String action = record.filter.getAction(k);
                        ArrayList<ReceiverRecord> actionRecords = manager.mActions.get(action);
                        if (actionRecords != null) {
                            for (int n = actionRecords.size() - 1; n >= 0; n--) {
                                ReceiverRecord actionRecord = actionRecords.get(n);
                                if (actionRecord.receiver == callReceiver) {
                                    actionRecord.dead = true;
                                    actionRecords.remove(n);
                                }
                            }
                            if (actionRecords.size() <= 0) {
                                manager.mActions.remove(action);
                            }
                        }
                    }
                }
            }
        }

        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer.purge();
            durationTimer = null;
        }

        // Releases the lock acquired in onCreateView.
        screenLock.releaseLocks(WakeLockManager.WakeLockType.FULL_LOCK);

        // The web_call listener added in onResume goes with the view; onResume adds it again for a
        // new one.
        if (webCallListener != null) {
            webCallRef.f(new c.d.d.o.w.d_2(webCallRef.a, webCallListener, webCallRef.d()));
            webCallListener = null;
        }

        // Sets the flag the Fragment lifecycle checks after each callback; without it, or a super
        // call, the framework throws SuperNotCalledException.
        mCalled = true;
    }

    /**
     * A connected call survives pause; otherwise the search is ended without resuming the preview
     * and the system receiver is dropped. The camera preview is released in every case.
     */
    @Override
    public void onPause() {
        mCalled = true;

        if (callState != CallState.CONNECTED) {
            endCall(true, true);
            if (actionReceiver != null) {
                getActivity().unregisterReceiver(actionReceiver);
                actionReceiver = null;
            }
        }

        nearRipple.stopRippleAnimation();
        midRipple.stopRippleAnimation();
        farRipple.stopRippleAnimation();

        if (getActivity() != null) {

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        releaseCamera();
    }

    @Override
    public void onResume() {
        mCalled = true;

        // Start the ripples one after another
        nearRipple.startRippleAnimation();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                midRipple.startRippleAnimation();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        farRipple.startRippleAnimation();
                    }
                }, 666);
            }
        }, 666);

        // Registered only when absent; onPause and onStop null it after unregistering, so each
        // resume registers at most one.
        if (actionReceiver == null) {
            IntentFilter stateFilter = new IntentFilter("ACTION_BROADCAST_STRANGER_CALL");
            actionReceiver = new CallIntentReceiver(this);
            getActivity().registerReceiver(actionReceiver, stateFilter);
        }

        // Listens on web_call/<own id>; added once per view and removed in onDestroyView.
        if (webCallListener == null) {
            webCallRef = FirebaseDatabase.getInstance().getReference("web_call")
                    .child(UserSession.getUserId());
            webCallListener = new CallStatusListener(this);
            webCallRef.addChildEventListener(webCallListener);
        }

        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        resumePreview();
    }

    /**
     * Unlike onPause, this ends the call even when connected, which stops the call service.
     */
    @Override
    public void onStop() {
        mCalled = true;
        endCall(true, true);
        if (actionReceiver != null) {
            getActivity().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    /**
     * autoStart starts true and nothing shown here changes it, so the preview opens on API 21+
     * whenever camera permission is already granted.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (autoStart) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (CameraPermissionHelper.checkCameraPermission(getActivity(), true)) {
                    showSelfiePreview();
                }
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean status) {
        switch (button.getId()) {
            case R.id.muteButton:
                sendServiceAction("CALL_AUDIO_MIC_MUTE", status);
                break;

            case R.id.camera_flip_button:
                sendServiceAction("CALL_VIDEO_FLIP", status);
                break;

            case R.id.speakerButton:
                // The loudspeaker is switched locally at once and the service is also told the new
                // mode.
                setAudioRoute(context, status, true);
                sendServiceAction("CALL_SPEAKER_MODE", status);
                break;

            case R.id.bluetoothButton:
                AudioManager audioManager = getAudioManager(context);
                if (status) {
                    // Both branches put audio into communication mode; only SCO is started or
                    // stopped.
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.startBluetoothSco();
                    audioManager.setBluetoothScoOn(true);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                }
                updateSpeakerButton();
                // The no-argument Handler posts to this thread's looper, so the refresh runs on
                // the UI thread 500 ms later, after the SCO change has had time to take effect.
                new Handler().postDelayed(new AudioStateRefresher(this), 500);
                break;
        }
    }


    public enum CallState {
        IDLE, // Not doing anything
        SEARCHING, // When searching for People
        CALL_OUTGOING, // When Outgoing Call is made
        CALL_INCOMMING, // Receiving Incoming Call request
        CONNECTED, // When Call is Connected
        CALL_END // Call has ended
    }

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it runs on the
     * looper of the thread that built the fragment.
     */
    public class CallTimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            msg.getData().getLong("timestamp");

            // The duration label starts INVISIBLE and is revealed on the first tick.
            if (durationText.getVisibility() != View.VISIBLE) {
                durationText.setVisibility(View.VISIBLE);
            }

            // Milliseconds become whole seconds and then "MM:SS" or "H:MM:SS"; example: 75000 ms
            // gives 75 s, shown as "01:15".
            durationText.setText(DateUtils.formatElapsedTime(
                    TimeUnit.MILLISECONDS.toSeconds(callDuration)));
        }
    }

}
