// Stand-in for Play's AppUpdateInfo: the store's answer.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    private final int versionCode, availability, installStatus;
    private final boolean flexible, immediate;

    public AppUpdateInfo(int versionCode, int availability, int installStatus, boolean flexible, boolean immediate) {
        this.versionCode = versionCode;
        this.availability = availability;
        this.installStatus = installStatus;
        this.flexible = flexible;
        this.immediate = immediate;
    }

    public int availableVersionCode() {
        return versionCode;
    }

    public int updateAvailability() { // 1 none, 2 available, 3 developer-triggered update in progress
        return availability;
    }

    public int installStatus() { // 0 unknown, 11 downloaded
        return installStatus;
    }

    /**
     * Answers only from the flags fixed at construction; types other than 0 and 1 give false.
     */
    public boolean isUpdateTypeAllowed(int type) { // 0 flexible, 1 immediate
        return type == 0 ? flexible : type == 1 && immediate;
    }
}
