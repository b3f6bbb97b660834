// Stand-in for Play's AppUpdateManager and a store with no update unless a test sets `store`.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class AppUpdateManager {
    public static final AppUpdateInfo NO_UPDATE = new AppUpdateInfo(0, 1, 0, false, false);
    public static AppUpdateInfo store = NO_UPDATE;

    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(store);
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** With type 0 the download completes a second later and the listeners hear it. */
    public void startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // This starts a plain intent; Play starts its own screen through an IntentSender and
        // returns whether it did.
        activity.startActivityForResult(new Intent("com.google.android.play.core.UPDATE").putExtra("type", type), requestCode);
        if (type == 0) {
            // The download completes even after a cancelled result and reports only status 11, not
            // Play's earlier states.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                store = new AppUpdateInfo(info.availableVersionCode(), info.updateAvailability(), 11,
                        info.isUpdateTypeAllowed(0), info.isUpdateTypeAllowed(1));
                for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
                    listener.onStateUpdate(new InstallState(11));
                }
            }, 1000);
        }
    }

    public void completeUpdate() { // installs the downloaded update
        store = NO_UPDATE;
    }
}
