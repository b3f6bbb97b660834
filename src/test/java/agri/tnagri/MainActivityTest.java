package agri.tnagri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.google.android.play.core.appupdate.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("AGRIAPP", 0);
    private ActivityController<MainActivity> controller;

    /** Outside the registration tests a launch sends nothing; the store has no update unless a test sets one. */
    @Before
    public void registeredWithNoUpdate() {
        prefs.edit().putString("FCM_STATUS", "success").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        b_2.store = b_2.NO_UPDATE;
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleMainLooper();
        return controller.get();
    }

    private static boolean upShown(Activity activity) {
        return (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void launchShowsMenuWithLowChannelNoUpAndNoUpdateFlow() {
        MainActivity activity = launch();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof fragment_menu);
        assertEquals(NotificationManager.IMPORTANCE_LOW, app.getSystemService(NotificationManager.class)
                .getNotificationChannel(activity.getString(R.string.default_notification_channel_id)).getImportance());
        assertFalse(upShown(activity));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
