/*
 * Picks the next screen when the splash animation ends. With no stored current user it goes to
 * registration, and otherwise to the launcher, finishing the current activity after starting
 * either one.
 */
package app.call;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

import app.ui.UserSession;

import com.drabetec.gestochat.LauncherActivity;
import com.drabetec.gestochat.RegisterActivityPRE;
import com.drabetec.gestochat.SplashScreenActivity;

import java.util.Objects;

public class SplashAnimationListener implements Animation.AnimationListener {
    public final SplashScreenActivity activity;

    public SplashAnimationListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Activity current = activity;
        Objects.requireNonNull(current);
        boolean userLoaded = false;
        // If no user is loaded but the activity is itself a RegisterActivityPRE, neither branch
        // starts anything, because userLoaded stays false.
        if (UserSession.loadCurrentUser() == null && !(current instanceof RegisterActivityPRE)) {
            Intent regIntent = new Intent(current, RegisterActivityPRE.class);
            // Calling finish after startActivity takes the splash off the back stack, so Back does
            // not return to it.
            current.startActivity(regIntent);
            current.finish();
        } else {
            userLoaded = true;
        }

        if (userLoaded) {
            Intent launcherIntent = new Intent(current, LauncherActivity.class);
            current.startActivity(launcherIntent);
            current.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
