// Stand-in for AppCompatActivity on the platform's Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar I() {
        return new ActionBar(getActionBar());
    }
}
