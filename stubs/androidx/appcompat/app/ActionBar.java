// Stand-in for AppCompat's ActionBar on the platform's.
package androidx.appcompat.app;

public final class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void u(boolean enabled) { // setHomeButtonEnabled
        bar.setHomeButtonEnabled(enabled);
    }

    public void t(boolean showHomeAsUp) { // setDisplayHomeAsUpEnabled
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
