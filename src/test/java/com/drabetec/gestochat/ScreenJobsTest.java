/*
 * Robolectric tests of the stranger-call screen and the views it uses, driven through AppTest's
 * launcher helpers and Host's looper runs. They cover the landing state, the ripple drawing and
 * the selfie camera preview, the order of the camera and microphone prompts, and the search that
 * registers this user and calls one stranger. Further tests cover the rounded clipping of the
 * remote container, the custom views' measuring, quiet toggling and animation forwarding, the
 * camera size choice, and which dismissals a dialog helper reports. Some steps idle the main
 * looper directly instead of calling host.run, so that a started service intent stays queued for
 * inspection.
 */
package com.drabetec.gestochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.call.StrangerCallFragment;
import app.call2.CameraFragment;
import app.call2.RtcSession;
import app.callback.StringChoiceCallback;

import c.e.a.animation.ForwardingAnimationListener;

import com.drabetec.gestochat.CustomViews.FancyToggleButton;
import com.drabetec.gestochat.CustomViews.SquareFrameLayout;
import com.drabetec.gestochat.WebRTC.AutoFitTextureView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/** Jobs 4-6 and 15: the stranger screen, its permission prompts, the search and custom views. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest extends AppTest {

    @Test
    public void strangerScreenShowsLandingRipplesAndSelfiePreview() {
        LauncherActivity launcher = openLauncher(1);
        StrangerCallFragment fragment = launcher.mainFragment;
        // Before any tap, the landing part is shown, the loading part is hidden but keeps its
        // space, and the controls take no space.
        assertEquals(View.VISIBLE, fragment.landingSection.getVisibility());
        assertEquals(View.INVISIBLE, fragment.loadingSection.getVisibility());
        assertEquals(View.GONE, fragment.controlSection.getVisibility());
        // ShadowPowerManager.getLatestWakeLock() is the CPU lock created after the screen lock.
        assertTrue(fragment.screenLock.screenWakeLock.isHeld());

        // The ripples start 666 ms apart; each started one draws its circle.
        host.advance(Duration.ofMillis(1400));
        // The third ripple starts at about 1332 ms (2 × 666), so by 1400 ms every ripple has
        // started and draws a circle.
        for (View ripple : new View[]{fragment.nearRipple, fragment.midRipple, fragment.farRipple}) {
            Canvas canvas = new Canvas();
            ripple.draw(canvas);
            assertTrue(shadowOf(canvas).hasDrawnCircle());
        }

        ViewGroup selfie = launcher.findViewById(R.id.selfie_portrait_container);
        AutoFitTextureView texture = fragment.selfiePreview.textureView;
        // The preview's texture view is the first child of the selfie container.
        assertSame(texture, selfie.getChildAt(0));
        // Robolectric provides no real surface, so the listener is called directly with a 150x150
        // one.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 150, 150);
        host.run();
        // Once the looper has run, camera 0 is open and previewing.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(fragment.selfiePreview.camera).isPreviewing());
        // Display 320x470 against the camera's 320x240 and 640x480: the first, turned upright.
        assertEquals(240, texture.ratioWidth);
        assertEquals(320, texture.ratioHeight);

        // The camera goes with its surface and opens again on the next one
        Camera first = fragment.selfiePreview.camera;
        // Destroying the surface releases the camera. A new surface opens a fresh camera that
        // previews again, even without host.run.
        texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
        assertTrue(shadowOf(first).isReleased());
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 150, 150);
        assertTrue(shadowOf(fragment.selfiePreview.camera).isPreviewing());
    }

    @Test
    public void promptsRequestCameraThenMicrophone() {
        signIn();
        LauncherActivity launcher = host.start(LauncherActivity.class);
        // Signed in but without camera permission, the launcher asks for the camera first;
        // accepting requests CAMERA with code 9877.
        press(DialogInterface.BUTTON_POSITIVE, launcher.getString(R.string.need_camera_permission_for_video_match));
        assertRequested(launcher, Manifest.permission.CAMERA, 9877);

        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is reported by calling the result method directly, as the system would after
        // the request.
        launcher.onRequestPermissionsResult(9877, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        host.run();
        ViewGroup selfie = launcher.findViewById(R.id.selfie_portrait_container);
        assertSame(launcher.mainFragment.selfiePreview.textureView, selfie.getChildAt(0));

        String microphone = launcher.getString(R.string.need_microphone_permission);
        // Tapping start shows the microphone prompt. Declining leaves the camera request as the
        // last one on record, and only accepting requests RECORD_AUDIO with code 9874.
        launcher.findViewById(R.id.tapToStartContainer).performClick();
        press(DialogInterface.BUTTON_NEGATIVE, microphone);
        assertRequested(launcher, Manifest.permission.CAMERA, 9877);
        launcher.findViewById(R.id.tapToStartContainer).performClick();
        press(DialogInterface.BUTTON_POSITIVE, microphone);
        assertRequested(launcher, Manifest.permission.RECORD_AUDIO, 9874);
    }

    /**
     * Checks that the newest alert dialog is showing with the given message, clicks the given
     * button and runs host.
     */
    public void press(int button, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        host.run();
    }

    public static void assertRequested(Activity activity, String permission, int code) {
        // Only the first permission of the last request is compared.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        assertEquals(code, request.requestCode);
    }

    @Test
    public void tapSearchesAndCallsTheOneStrangerNotCalledWithinTheHour() {
        LauncherActivity launcher = openLauncher(1);
        StrangerCallFragment fragment = launcher.mainFragment;
        StringBuilder history = new StringBuilder();
        // u0 to u20 are written to stranger_call, and u0 to u19 get history entries a minute old,
        // so u20 is the only one not called within the hour.
        for (int i = 0; i <= 20; i++) {
            ref("stranger_call/u" + i).setValue(map("userid", "u" + i));
            if (i < 20) history.append("u" + i + ">>><<<" + (System.currentTimeMillis() - 60000) + "<<>>");
        }
        // The history is committed synchronously before the tap.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("STRANGER_CALL_HISTORY", history.toString()).commit();

        launcher.findViewById(R.id.tapToStartContainer).performClick();
        assertEquals("Searching...", fragment.statusText.getText().toString());
        assertEquals(View.VISIBLE, fragment.loadingSection.getVisibility());
        // Idle only, so the service intent stays queued for the test instead of going to the host.
        shadowOf(Looper.getMainLooper()).idle();
        // The search writes this user to stranger_call as a map holding only userid.
        assertEquals(map("userid", uid), value("stranger_call/" + uid));
        assertEquals(View.VISIBLE, fragment.totalUsersText.getVisibility());
        // The count of 22 is the 21 entries written here plus this user's own entry.
        assertEquals("Online users: 22", fragment.totalUsersText.getText().toString());
        // database.json's ICE list is years old, so the fallback list is used.
        assertEquals("fallback_ice_server", RtcSession.iceServerConfig.getKey());
        Intent call = shadowOf(host.app).getNextStartedService();
        assertEquals("CALL_OUTGOING", call.getAction());
        // The queued CALL_OUTGOING intent targets u20, the only stranger outside the history.
        assertEquals("u20", call.getStringExtra("userid"));
        assertEquals("Initiating call", fragment.statusText.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circularLayoutClipsItsChildrenToRoundedCorners() {
        // The container gets a full-size red child. With native graphics, the corner pixel is not
        // red while the centre is, which shows the child clipped to rounded corners.
        ViewGroup remote = openLauncher(0).mainFragment.remoteContainer;
        View child = new View(remote.getContext());
        child.setBackgroundColor(Color.RED);
        remote.addView(child, new ViewGroup.LayoutParams(-1, -1));
        host.run();
        Bitmap bitmap = Bitmap.createBitmap(remote.getWidth(), remote.getHeight(), Bitmap.Config.ARGB_8888);
        remote.draw(new Canvas(bitmap));
        assertNotEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void customViewsMeasureToggleQuietlyAndForward() {
        LauncherActivity launcher = openLauncher(0);
        SquareFrameLayout square = new SquareFrameLayout(launcher, null);
        // Measured exactly 300 wide and 200 high, the square layout comes out 300 high, so its
        // height follows its width.
        square.measure(exactly(300), exactly(200));
        assertEquals(300, square.getMeasuredHeight());
        // With ratio 3:4 and an exact width of 300, the height becomes 300 × 4 / 3 = 400, not the
        // 1000 offered.
        AutoFitTextureView fit = new AutoFitTextureView(launcher, null);
        fit.ratioWidth = 3;
        fit.ratioHeight = 4;
        fit.measure(exactly(300), exactly(1000));
        assertEquals(400, fit.getMeasuredHeight());

        // The mute button's listener is the fragment, which sends its state to the service.
        FancyToggleButton mute = launcher.mainFragment.muteButton;
        // With false as the second argument the toggle starts no service. With true, the change
        // reaches the fragment, which sends CALL_AUDIO_MIC_MUTE.
        mute.setCheckedQuietly(true, false);
        assertTrue(mute.isChecked());
        assertNull(shadowOf(host.app).getNextStartedService());
        mute.setCheckedQuietly(false, true);
        assertEquals("CALL_AUDIO_MIC_MUTE", shadowOf(host.app).getNextStartedService().getAction());

        final StringBuilder seen = new StringBuilder();
        // A 100 ms fade repeated once runs 200 ms, inside the 300 ms advanced, so start, one
        // repeat and end are each forwarded with the same animation object.
        final Animation blink = new AlphaAnimation(0f, 1f);
        blink.setDuration(100);
        blink.setRepeatCount(1);
        blink.setAnimationListener(new ForwardingAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                seen.append(animation == blink ? "start " : "?");
            }

            public void onAnimationRepeat(Animation animation) {
                seen.append(animation == blink ? "repeat " : "?");
            }

            public void onAnimationEnd(Animation animation) {
                seen.append(animation == blink ? "end" : "?");
            }
        }));
        mute.startAnimation(blink);
        host.advance(Duration.ofMillis(300));
        assertEquals("start repeat end", seen.toString());
    }

    @Test
    public void chooseOptimalSizeTakesTheClosestRatio() {
        // For a 1920x1080 target, 1280x720 has the same 16:9 ratio and wins. Of 640x480 and
        // 320x240, which share a ratio, the larger is picked. With no sizes, an equal Size of the
        // target comes back.
        Size wide = new Size(1280, 720), standard = new Size(640, 480), small = new Size(320, 240);
        assertSame(wide, CameraFragment.chooseOptimalSize(new Size[]{standard, wide}, 1920, 1080));
        assertSame(standard, CameraFragment.chooseOptimalSize(new Size[]{standard, small}, 1920, 1080));
        assertEquals(new Size(1920, 1080), CameraFragment.chooseOptimalSize(new Size[0], 1920, 1080));
    }

    @Test
    public void dialogReportsButtonsAndOnlyCodeFiveDismissals() {
        // A plain activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder seen = new StringBuilder();
        StringChoiceCallback callback = new StringChoiceCallback() {
            public void onMessage(String message) {
                seen.append('+');
            }

            public void onNegative(String message) {
                seen.append('-');
            }
        };
        // The helper is shown with code 5 and then code 3, and each dialog is dismissed; only the
        // code 5 dismissal reaches onNegative, giving a single minus.
        for (int code : new int[]{5, 3}) {
            c.d.b.c.a_2.a0(activity, code, "m", "t", null, callback);
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            host.run();
        }
        assertEquals("-", seen.toString());
        // With code 3, button clicks are reported: negative calls onNegative and positive calls
        // onMessage, so the record ends as --+.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            c.d.b.c.a_2.a0(activity, 3, "m", "t", null, callback);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            host.run();
        }
        assertEquals("--+", seen.toString());
    }

    /**
     * Builds an EXACTLY measure spec, which tells a view its precise size.
     */
    public static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
