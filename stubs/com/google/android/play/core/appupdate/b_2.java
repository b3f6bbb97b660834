// Stand-in for Play's AppUpdateManager (b_2) and a store with no update unless a test sets `store`.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    public static final a_2 NO_UPDATE = new a_2(0, 1, 0, false, false);
    public static a_2 store = NO_UPDATE;

    private final List<n4.b_2> listeners = new ArrayList<>();

    public u4.e_2<a_2> d() { // getAppUpdateInfo
        return new u4.e_2<>(store);
    }

    public void b(n4.b_2 listener) { // registerListener
        listeners.add(listener);
    }

    public void a(n4.b_2 listener) { // unregisterListener
        listeners.remove(listener);
    }

    /** startUpdateFlowForResult. With type 0 the download completes a second later and the listeners hear it. */
    public void e(a_2 info, int type, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent("com.google.android.play.core.UPDATE").putExtra("type", type), requestCode);
        if (type == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                store = new a_2(info.a(), info.e(), 11, info.c(0), info.c(1));
                for (n4.b_2 listener : new ArrayList<>(listeners)) {
                    listener.a(new InstallState(11));
                }
            }, 1000);
        }
    }

    public void c() { // completeUpdate: installs the downloaded update
        store = NO_UPDATE;
    }
}
