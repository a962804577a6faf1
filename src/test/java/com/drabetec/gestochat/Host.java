package com.drabetec.gestochat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drabetec.gestochat.WebRTC.WebCall_Service;

import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the system's part under Robolectric: opens the activities the app starts, hands the
 * service intents it sends to one WebCall_Service, reports that service as running while it lives,
 * and runs the main looper.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<? extends Activity> activity;
    public ServiceController<WebCall_Service> service;
    public int startId;

    /** Starts an activity as the launcher or another activity would. */
    public <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        activity = controller;
        run();
        return controller.get();
    }

    /** Opens the activity the current one started, if any, and returns the current activity. */
    public Activity follow() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) return activity.get();
        ActivityController<? extends Activity> previous = activity;
        activity = Robolectric.buildActivity(activityClass(next), next).setup();
        if (previous.get().isFinishing()) previous.pause().stop().destroy();
        run();
        return activity.get();
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper and delivers the service intents, until quiet. */
    public void run() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            stopIfStopped();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) return;
            deliver(intent);
        }
    }

    /** Destroys the service once it stopped itself, as Android would. */
    public void stopIfStopped() {
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
            setRunning(false);
        }
    }

    /** Advances the clock by the given time, delivering what falls due on the way. */
    public void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        run();
    }

    public void deliver(Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(WebCall_Service.class, intent).create();
            setRunning(true);
        }
        service.get().onStartCommand(intent, 0, ++startId);
        stopIfStopped();
    }

    public void setRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, WebCall_Service.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(running ? Collections.singletonList(info)
                : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }
}
