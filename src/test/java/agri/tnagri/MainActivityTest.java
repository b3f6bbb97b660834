/*
 * Robolectric tests of MainActivity, driven through the stubs: a local RegistrationServer, the
 * static AppUpdateManager.store, Firebase's own preferences file, and ShadowLog and ShadowToast
 * output. Each test starts from the @Before state and launches with setup plus a looper idle, so
 * that callbacks posted to the main thread have run before it asserts. The tests cover
 * registration and its permission path, receivers tied to the resumed state, Back and Up
 * navigation, and the flexible and immediate update flows.
 */
package agri.tnagri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the AGRIAPP file the app uses, so the tests can set and read its FCM_STATUS and
     * SERVER_URL there.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("AGRIAPP", 0);
    private ActivityController<MainActivity> controller;

    /** Outside the registration tests a launch sends nothing; the store has no update unless a test sets one. */
    @Before
    public void registeredWithNoUpdate() {
        Launcher.onAndroidVm();
        prefs.edit().putString("FCM_STATUS", "success").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // store is static, so resetting it keeps a test from seeing an update that another test
        // left behind.
        AppUpdateManager.store = AppUpdateManager.NO_UPDATE;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The stub Tasks post their listeners to the main looper, so this idle lets the update
        // check and the token callbacks run.
        idleMainLooper();
        return controller.get();
    }

    private void unregistered(String serverUrl) {
        prefs.edit().remove("FCM_STATUS").putString("SERVER_URL", serverUrl).commit();
    }

    private boolean topic(String topic) {
        // Reads the Firebase stub's preferences; a missing set comes back as null, so a
        // subscription must have been made first.
        return app.getSharedPreferences("firebase_messaging", 0).getStringSet("topics", null).contains(topic);
    }

    private static ArrayList<View> shown(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static boolean upShown(Activity activity) {
        return (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static int flowType(Activity activity) {
        // This consumes the recorded start, so a later call sees only newer starts; -1 means the
        // intent has no type extra.
        return shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("type", -1);
    }

    private void broadcast(String action) {
        // setPackage keeps the broadcast inside the app, where the stub LocalBroadcastManager's
        // receivers sit on the application context; the idle then delivers it.
        app.sendBroadcast(new Intent(action).putExtra("message", "rain alert").setPackage(app.getPackageName()));
        idleMainLooper();
    }

    @Test
    public void launchShowsMenuWithLowChannelNoUpAndNoUpdateFlow() {
        MainActivity activity = launch();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof fragment_menu);
        assertEquals(NotificationManager.IMPORTANCE_LOW, app.getSystemService(NotificationManager.class)
                .getNotificationChannel(activity.getString(R.string.default_notification_channel_id)).getImportance());
        assertFalse(upShown(activity));
        // NO_UPDATE has availability 1, so no update flow starts and nothing is recorded for a
        // result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void registersTokenWithDeviceIdOnce() throws Exception {
        RegistrationServer server = new RegistrationServer(0);
        unregistered(server.baseUrl());
        launch();
        Launcher.await(() -> ShadowLog.getLogsForTag("Responsestring").size() == 2);
        server.stop();
        // The stored token maps to the ANDROID_ID set in @Before, so the app sent that id as the
        // imei.
        assertEquals("a1b2c3", server.devices.get(prefs.getString(app.getString(R.string.FCM_TOKEN), "")));
        assertEquals("success", prefs.getString("FCM_STATUS", ""));
        assertTrue(topic("allDevices"));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default"));
        ShadowLog.clear();
        // FCM_STATUS is now success, so the second launch must log nothing under VOLLY TOKEN.
        launch();
        assertTrue(ShadowLog.getLogsForTag("VOLLY TOKEN").isEmpty());
    }

    @Test
    public void withNothingListeningOrWithoutPhoneStateTheStatusStaysUnsetUntilGranted() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        RegistrationServer server = new RegistrationServer(0);
        unregistered(server.baseUrl());
        // Stopping the server before the launch makes the request fail to connect; the app then
        // toasts "error" and leaves FCM_STATUS unset.
        server.stop();
        launch();
        Launcher.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("FCM_STATUS"));

        server = new RegistrationServer(0);
        unregistered(server.baseUrl());
        // With the permission still denied, the launch asks for it with request code 999 and still
        // sends a registration.
        assertEquals(999, shadowOf(launch()).getLastRequestedPermission().requestCode);
        Launcher.await(() -> !ShadowLog.getLogsForTag("onSuccess").isEmpty());
        // With no device id, the imei field arrives empty, so the server answers "imei missing"
        // and stores nothing.
        assertEquals("imei missing", ShadowLog.getLogsForTag("onSuccess").get(0).msg);
        assertFalse(prefs.contains("FCM_STATUS"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result handler is called directly with null arrays once the permission is granted;
        // only after this does FCM_STATUS appear.
        controller.get().onRequestPermissionsResult(999, null, null);
        Launcher.await(() -> prefs.contains("FCM_STATUS"));
        server.stop();
        assertTrue(prefs.contains("FCM_STATUS"));
    }

    @Test
    public void pushBroadcastsReachOnlyTheResumedActivityAndResumeClearsNotifications() {
        launch();
        broadcast("pushNotification");
        assertEquals("Push notification: rain alert", ShadowToast.getTextOfLatestToast());
        // registrationComplete makes the app subscribe to the "global" topic, which is read back
        // from the Firebase stub.
        broadcast("registrationComplete");
        assertTrue(topic("global"));
        controller.pause();
        ShadowToast.reset();
        // While the activity is paused its receivers are gone, so the same broadcast shows no
        // toast.
        broadcast("pushNotification");
        assertNull(ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(1, new Notification.Builder(app, "default").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        controller.resume();
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void backAndUpFromASecondScreenOnlyGoBack() {
        MainActivity activity = launch();
        // The same steps run once with Back and once with the Up menu item.
        for (Runnable back : new Runnable[] {activity::onBackPressed, () -> shadowOf(activity).clickMenuItem(android.R.id.home)}) {
            // The second screen goes on the back stack, and the stub onBackPressed pops it instead
            // of finishing.
            activity.showFragment(new Fragment(), "second");
            idleMainLooper();
            assertTrue(upShown(activity));
            back.run();
            idleMainLooper();
            assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof fragment_menu);
            assertFalse(upShown(activity));
            assertNull(ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void twoBacksOnTheMenuExitOnlyWithinTwoSeconds() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 s passes the 2 s window, so the next Back starts the count again: it toasts but does
        // not finish, while the third Back, right after it, does finish.
        idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flexibleUpdateDownloadsAndRestartInstallsIt() {
        // Version 2, availability 2 (available), install status 0, and both types allowed; the app
        // picks the flexible type 0 with request code 530.
        AppUpdateManager.store = new AppUpdateInfo(2, 2, 0, true, true);
        MainActivity activity = launch();
        assertEquals(530, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        assertEquals(0, flowType(activity));
        // The stub completes the download one second after the flow starts: it stores status 11
        // and notifies the listeners, which makes the bar appear.
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, shown(activity, R.string.update_downloaded).size());
        // Restart leads to completeUpdate, which resets store to availability 1, and the stub bar
        // removes itself on click.
        shown(activity, R.string.restart).get(0).performClick();
        assertEquals(1, AppUpdateManager.store.updateAvailability());
        assertTrue(shown(activity, R.string.update_downloaded).isEmpty());
    }

    @Test
    public void cancelledFlowShowsNoSnackbar() {
        AppUpdateManager.store = new AppUpdateInfo(2, 2, 0, true, true);
        MainActivity activity = launch();
        // The stub still reports the download a second later, so the missing bar shows that a
        // cancelled result stops the app from offering a restart.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shown(activity, R.string.update_downloaded).isEmpty());
    }

    @Test
    public void onlyImmediateAllowedStartsFlowOneAndResumeShowsDownloadedUpdateOrRestartsFlowOne() {
        // Flexible is not allowed but immediate is, so the app starts type 1.
        AppUpdateManager.store = new AppUpdateInfo(2, 2, 0, false, true);
        MainActivity activity = launch();
        assertEquals(1, flowType(activity));
        // Status 11 on resume means a download has already finished, so the app shows the restart
        // bar.
        AppUpdateManager.store = new AppUpdateInfo(2, 2, 11, true, true);
        controller.pause().resume();
        idleMainLooper();
        assertEquals(1, shown(activity, R.string.update_downloaded).size());
        // Availability 3 is a developer-triggered update still in progress, and on resume the app
        // starts type 1 again.
        AppUpdateManager.store = new AppUpdateInfo(2, 3, 0, true, true);
        controller.pause().resume();
        idleMainLooper();
        assertEquals(1, flowType(activity));
    }
}
