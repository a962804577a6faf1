package com.drabetec.gestochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import app.call.RegisterCompleteListener;
import app.callback.ObjectCallback;
import app.ui.PresenceUpdater;
import app.ui.UserSession;

import com.google.android.gms.tasks.Task;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-3: splash, registration and presence. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTest {

    @Test
    public void splashOpensRegistrationWithoutUser() {
        assertEquals(RegisterActivityPRE.class, afterSplash().getClass());
    }

    @Test
    public void splashOpensLauncherForSignedInUser() {
        signIn();
        assertEquals(LauncherActivity.class, afterSplash().getClass());
    }

    public Activity afterSplash() {
        Activity splash = host.start(SplashScreenActivity.class);
        // Robolectric's choreographer moves the clock frame by frame, so the 1.5 s fade has played
        // to its end within the start already.
        host.advance(Duration.ofSeconds(2));
        View title = splash.findViewById(R.id.splash_title);
        Animation fade = shadowOf(title).getAnimations().get(0);
        assertEquals(1500, fade.getDuration());
        assertTrue(fade.hasEnded());
        assertTrue(splash.isFinishing());
        return host.follow();
    }

    @Test
    public void registerStoresProfileAndOpensLauncher() {
        Activity register = host.start(RegisterActivityPRE.class);
        register.findViewById(R.id.register_button).performClick();
        host.run();
        assertTrue(register.isFinishing());
        assertEquals(LauncherActivity.class, host.follow().getClass());

        String id = UserSession.getUserId();
        Map<?, ?> profile = (Map<?, ?>) value("user_profile/" + id);
        assertEquals(id, profile.get("user_id"));
        assertFalse(((String) profile.get("device_token")).isEmpty());

        // A token request that failed is answered with null, not left waiting
        final List<Object> told = new ArrayList<>();
        new RegisterCompleteListener((RegisterActivityPRE) register, new ObjectCallback() {
            @Override
            public void onResult(Object token) {
                told.add(token);
            }
        }).onComplete(new Task<String>());
        assertEquals(Collections.singletonList(null), told);
    }

    @Test
    public void presenceIsWrittenEveryTenSecondsWhileResumed() {
        openLauncher(1);
        String stamp = "user_profile/" + uid + "/online_status/timestamp";
        assertNotNull(value(stamp));

        // The looper clock is faked but PresenceUpdater's 2 s guard reads the real clock, which
        // has not moved 2 s: set the last write back so the guard lets the next tick through.
        ref(stamp).removeValue();
        PresenceUpdater.lastUpdate = 0;
        host.advance(Duration.ofSeconds(9));
        assertNull(value(stamp));
        host.advance(Duration.ofSeconds(1));
        assertNotNull(value(stamp));

        // Paused: the tick already due writes once more, then the loop ends.
        host.activity.pause();
        PresenceUpdater.lastUpdate = 0;
        host.advance(Duration.ofSeconds(10));
        ref(stamp).removeValue();
        PresenceUpdater.lastUpdate = 0;
        host.advance(Duration.ofSeconds(30));
        assertNull(value(stamp));
    }

    @Test
    public void presenceIsNotWrittenTwiceWithinTwoSeconds() {
        signIn();
        String stamp = "user_profile/" + uid + "/online_status/timestamp";
        PresenceUpdater.updatePresence();
        assertNotNull(value(stamp));
        ref(stamp).removeValue();
        PresenceUpdater.updatePresence();
        assertNull(value(stamp));

        PresenceUpdater.lastUpdate = System.currentTimeMillis() - 2001;
        PresenceUpdater.updatePresence();
        assertNotNull(value(stamp));
    }
}
