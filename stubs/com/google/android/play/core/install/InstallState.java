// Stand-in for Play's InstallState.
package com.google.android.play.core.install;

/**
 * Holds only status, unlike Play's.
 */
public final class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() { // 11 downloaded
        return installStatus;
    }
}
