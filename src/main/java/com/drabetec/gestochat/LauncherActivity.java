/*
 * Creates a new StrangerCallFragment in onCreate and places it in the fragment container, switches
 * the presence heartbeat on in onResume and off in onPause, and passes a granted result for
 * request code 9877 on to the fragment's selfie preview. The result handler uses the fragment
 * field, so onCreate must have run before any permission result arrives.
 */
package com.drabetec.gestochat;

import android.content.pm.PackageManager;
import android.os.Bundle;

import app.call.StrangerCallFragment;
import app.ui.PresenceUpdater;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Hosts StrangerCallFragment and keeps the presence heartbeat running while resumed.
 */
public class LauncherActivity extends FragmentActivity {

    /**
     * Set in onCreate and read by onRequestPermissionsResult; it is null until the activity has
     * been created.
     */
    public StrangerCallFragment mainFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        mainFragment = new StrangerCallFragment();
        // Each onCreate builds a fresh fragment, and replace swaps out whatever the container held
        // before.
        FragmentTransaction tx = new BackStackRecord(getSupportFragmentManager());
        tx.replace(R.id.fragment_container, mainFragment);
        tx.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        PresenceUpdater.Heartbeat.setEnabled(true);
    }

    @Override
    public void onPause() {
        // The heartbeat is turned off before super.onPause, the reverse of onResume, which turns
        // it on after super.onResume.
        PresenceUpdater.Heartbeat.setEnabled(false);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 9877 is CameraPermissionHelper's request code
        if (requestCode == 9877 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Reached only when the first entry is granted; an empty result array or a denial
            // leaves the preview untouched.
            mainFragment.showSelfiePreview();
        }
    }
}
