/*
 * Drives the app under Robolectric in the order a user would: splash, registration, then the
 * stranger screen and its search. Host stands in for the system by starting activities, following
 * the intents they fire and running pending work. answerPrompt accepts the latest dialog and
 * grants whatever permission the activity then requested. save runs pending work first, so each
 * picture shows a settled screen, then draws the window's decor view into a bitmap and writes it
 * out as a PNG.
 */
package com.drabetec.gestochat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as Android would: the manifest's launcher activity first, then each activity it
 * opens, with the service intents handed on. Saves a PNG of each screen under target/screens.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public final Host host = new Host();

    @Test
    public void start() throws Exception {
        Activity splash = host.start(SplashScreenActivity.class);
        save(splash, "1-splash");
        // Two seconds is longer than the 1.5 s title fade, so the splash listener has fired and
        // started the next activity.
        host.advance(Duration.ofSeconds(2));

        Activity register = host.follow();
        save(register, "2-register");
        // Sign-in and the token request finish asynchronously; running pending work lets their
        // callbacks write the profile and start LauncherActivity before the intent is followed.
        register.findViewById(R.id.register_button).performClick();
        host.run();

        LauncherActivity launcher = (LauncherActivity) host.follow();
        // The user accepts each permission prompt; the system grants what it asks for.
        answerPrompt(launcher);
        save(launcher, "3-stranger-screen");

        // The first tap may raise a permission prompt. Once it is answered, the second tap starts
        // the search; if there was no prompt, answerPrompt does nothing.
        launcher.findViewById(R.id.tapToStartContainer).performClick();
        answerPrompt(launcher);
        launcher.findViewById(R.id.tapToStartContainer).performClick();
        host.run();
        save(launcher, "4-searching");
    }

    public void answerPrompt(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog, or one that has already closed, means no prompt is waiting, so the helper
        // returns without granting anything.
        if (dialog == null || !dialog.isShowing()) return;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting on the application shadow makes later permission checks agree with the result
        // delivered next.
        shadowOf(host.app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        host.run();
    }

    public void save(Activity activity, String name) throws Exception {
        host.run();
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height; the preceding run lets layout
        // happen, because createBitmap throws when either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
