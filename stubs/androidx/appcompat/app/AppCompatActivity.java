// Stand-in for AppCompatActivity on the platform's Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    /**
     * Never null here; AppCompat returns null without a bar.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    /** Back pops the fragment back stack first, as the platform's Activity does (Robolectric's only finishes). */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().isStateSaved() || !getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
