/*
 * Base for screens: it consumes the Up item by returning true once it has gone back, and passes
 * every other menu item on to AppCompatActivity's handling.
 */
package agri.tnagri;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /** The Up arrow goes back one screen, as Back does. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
