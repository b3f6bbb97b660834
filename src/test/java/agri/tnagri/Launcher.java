/*
 * Launches the app's launcher activity once under Robolectric against a local RegistrationServer,
 * then prints every text on its screen. Before the launch, start sets what a device and host would
 * supply: the Dalvik VM name, logging to stdout, SERVER_URL pointing at the server, a fixed
 * ANDROID_ID and the phone-state permission. It then pumps the main looper until FCM_STATUS is
 * stored.
 */
package agri.tnagri;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.RegistrationServer;

/** The start, left out of the default test run: does the host's part for the app on Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        onAndroidVm();
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("AGRIAPP", 0);
        // Port 0 takes any free port, and baseUrl reports the port actually bound.
        prefs.edit().putString("SERVER_URL", new RegistrationServer(0).baseUrl()).commit();
        // This is sent as the imei field, and the server prints it in its log line.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a2c7d1e4b8a60");
        // Without it, the server answers "imei missing" and nothing is stored.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // await returns quietly after 10 s, so the screen is printed even when registration never
        // finished.
        await(() -> prefs.contains("FCM_STATUS"));
        print(activity.getWindow().getDecorView());
    }

    /** Retrofit calls back on the main thread, as on a device, only when the VM is named Dalvik. */
    static void onAndroidVm() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Lets the main looper run until the condition holds or 10 s pass. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 20 ms pause; idling then runs whatever was posted
        // in the meantime.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idleMainLooper();
        }
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        // A leaf view loops zero times, and children print depth-first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
