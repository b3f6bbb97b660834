// Stand-in for Play's AppUpdateInfo (a_2): the store's answer.
package com.google.android.play.core.appupdate;

public final class a_2 {
    private final int versionCode, availability, installStatus;
    private final boolean flexible, immediate;

    public a_2(int versionCode, int availability, int installStatus, boolean flexible, boolean immediate) {
        this.versionCode = versionCode;
        this.availability = availability;
        this.installStatus = installStatus;
        this.flexible = flexible;
        this.immediate = immediate;
    }

    public int a() { // available version code
        return versionCode;
    }

    public int e() { // availability: 1 none, 2 available, 3 developer-triggered update in progress
        return availability;
    }

    public int b() { // install status: 0 unknown, 11 downloaded
        return installStatus;
    }

    public boolean c(int type) { // whether the type is allowed: 0 flexible, 1 immediate
        return type == 0 ? flexible : type == 1 && immediate;
    }
}
