/*
 * Hosts the menu screen and starts the app's background services when the activity is created.
 * onCreate creates notification channels and fetches the Firebase Messaging token. It also reads a
 * device identifier and stores both values in the "AGRIAPP" preferences. sendTokenToServer reads
 * them back and posts them with Retrofit, and a "success" reply is recorded as FCM_STATUS. It also
 * asks Play Core about app updates, starts a flexible or immediate flow, and offers a restart
 * snackbar once a flexible download is done. The fragment back stack drives the Up button and a
 * press-back-twice exit.
 */
package agri.tnagri;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import api.TokenApi;
import app.ui.NotificationHelper;


public class MainActivity extends BaseActivity{

        private static final String TAG = MainActivity.class.getSimpleName();
       /**
        * Created in onCreate, registered for two local actions in onResume and unregistered in
        * onPause, so pushes only show a toast while the activity is in the foreground.
        */
       private BroadcastReceiver pushReceiver;

    /**
     * fcmToken comes from the token callback and imei from readDeviceImei; both are also written
     * to preferences, and sendTokenToServer reads the stored copies, not these fields.
     */
    String fcmToken , imei;
    private TelephonyManager telephonyManager;
    /**
     * Set by the first back press at menu level and cleared by a Runnable 2000 ms later, which
     * bounds the window for the second press.
     */
    private boolean backPressedOnce = false;
    private SharedPreferences prefs;
    /**
     * Created in checkForAppUpdate at the end of onCreate; resumeUpdateCheck in onResume uses it
     * and relies on onCreate having run first.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Registered only for the flexible flow, and unregistered when the snackbar is shown, when the
     * flow launch throws, when the flow returns a non-OK result, or on destroy.
     */
    private InstallStateUpdatedListener installStateListener;

    /**
     * Tags the update flow so onActivityResult can tell its result apart from others.
     */
    private static final int APP_UPDATE_REQUEST_CODE = 530;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Main Activity","Start");

        // Opened before anything else because readDeviceImei, which may run later in this same
        // onCreate, and the token callback both read it.
        prefs = getSharedPreferences("AGRIAPP", Context.MODE_PRIVATE);

        setContentView(R.layout.activity_main);

        // The channel API exists only from Oreo on; creating a channel again with the same id on
        // later launches does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }



        // Firebase must be initialised before the getInstance calls below.
        FirebaseApp.initializeApp(this);

        /** FCM notification **/

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<String> task) {
                        // On failure nothing is stored, no upload is attempted from here, and the
                        // "default" channel is not created on this path.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        fcmToken = task.getResult();
                        // commit writes synchronously, so the token is stored before
                        // sendTokenToServer reads it back from the same preferences file.
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("AGRIAPP", Context.MODE_PRIVATE).edit();
                        editor.putString(getString(R.string.FCM_TOKEN), fcmToken);
                        editor.commit();

                        // Both this callback and readDeviceImei start the upload while FCM_STATUS
                        // is not "success", so the first request may go out before the other value
                        // is stored; sending repeats on later launches until the server replies
                        // "success".
                        String FCMSTATUS = prefs.getString("FCM_STATUS", "");
                        Log.d("FCM_STATUS", FCMSTATUS);
                        if (!FCMSTATUS.equals("success")) {
                            sendTokenToServer();
                        }

                        Log.d("FCM_TOKEN", fcmToken);

                        createDefaultNotificationChannel();
                    }
                });

        // Runs whether or not the token fetch succeeds.
        FirebaseMessaging.getInstance().subscribeToTopic("allDevices");

        /** FCM Receiver **/

        pushReceiver = new BroadcastReceiver() {
            // Only the two actions registered in onResume reach this receiver, so each intent
            // matches one of the branches below.
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // subscribe to the `global` topic
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                }
            }
        };

        // From Marshmallow on, the permission is requested with code 999 and the read is deferred
        // to onRequestPermissionsResult; below that, install-time permissions apply and the read
        // happens now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
        } else {
            readDeviceImei();
        }


        getSupportActionBar().setHomeButtonEnabled(true);
        // Observe the stack
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The menu fragment is itself a back-stack entry, so a count of 1 means only the
                // menu is showing and more than 1 means a screen sits above it.
                int stackHeight = getFragmentManager().getBackStackEntryCount();
                if (stackHeight > 1) { // more than the current fragment on the stack
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
        });

        // Display the main fragment
        showFragment(new fragment_menu(), "fragment_menu");

        // Runs last, after the layout and first fragment are in place, since the update snackbar
        // attaches to the window's root view.
        checkForAppUpdate();

    }


    /**
     * Builds the update manager and asks for update info asynchronously. The install listener is
     * created here but registered only when a flexible flow is started.
     */
    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> infoTask = appUpdateManager.getAppUpdateInfo();


        //Listener used to handle changes in state for install
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == 11) { // 11 when an update is downloaded
                    showUpdateSnackbar();
                }
            }
        };

        infoTask.addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        Log.d("APP_VER",Integer.toString(appUpdateInfo.availableVersionCode()));

                        if (appUpdateInfo.updateAvailability() != 2 ) {
                            return;
                        }

                        // Flexible (type 0) is chosen whenever allowed, and the listener is
                        // registered before the flow starts so a finished download is seen;
                        // immediate (type 1) is tried only when flexible is not allowed.
                        if (appUpdateInfo.isUpdateTypeAllowed(0)) {

                            // Start a flexible update
                            appUpdateManager.registerListener(installStateListener);
                            startFlexibleUpdate(appUpdateInfo);
                        } else if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                            // Start an immediate update.
                            startImmediateUpdate(appUpdateInfo);

                        }
                    }
                });

    }

    /**
     * Runs on every resume: re-shows the restart snackbar if a download finished while the
     * activity was away, and relaunches the immediate flow when availability is 3.
     */
    private void resumeUpdateCheck() {
        Task<AppUpdateInfo> infoTask = appUpdateManager.getAppUpdateInfo();

        infoTask.addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo.installStatus() == 11) {
                            showUpdateSnackbar();
                        }
                        if (appUpdateInfo.updateAvailability() == 3) {
                            startImmediateUpdate(appUpdateInfo);
                        }
                    }
                });
    }



    /**
     * Creates a channel with id "default" at IMPORTANCE_NONE and secret lock-screen visibility, on
     * Oreo and later only; it is reached only after a successful token fetch.
     */
    private void createDefaultNotificationChannel() {
        // create the notification channel for Android 8.0 (Oreo) and above

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);


            NotificationChannel defaultNotificationChannel =
                    new NotificationChannel("default", "default",NotificationManager.IMPORTANCE_NONE);

            defaultNotificationChannel.setLightColor(Color.TRANSPARENT);

            defaultNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(defaultNotificationChannel);
        }
    }

    /**
     * Reads a device identifier only when the phone-state permission is held. From Android Q it
     * uses ANDROID_ID instead of the telephony id. It stores the value under "IMEI" and starts the
     * upload if FCM_STATUS is not yet "success".
     */
    private void readDeviceImei() {


        // Needed because onRequestPermissionsResult calls this whatever the user chose; after a
        // denial nothing is stored and no upload starts from here.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            else {
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
            Log.d("msg", "DeviceImei " + imei);


            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("IMEI", imei);
            // Synchronous commit, so sendTokenToServer sees the stored value when it is called
            // just below.
            editor.commit();

            String FCMSTATUS = prefs.getString("FCM_STATUS", "");
            Log.d("FCM_STATUS", FCMSTATUS);
            if (!FCMSTATUS.equals("success")) {
                sendTokenToServer();
            }


        }
    }

    private void showUpdateSnackbar() {
        // LENGTH_INDEFINITE keeps the snackbar up until the user taps restart, which calls
        // completeUpdate to install the downloaded update.
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), getString(R.string.update_downloaded), Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(R.string.restart, new View.OnClickListener() {
            public void onClick(View view) {
                appUpdateManager.completeUpdate();
            }
        });

        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimaryDark));
        snackbar.show();

        // The listener's only job is to trigger this snackbar, so it is dropped once shown;
        // resumeUpdateCheck brings the snackbar back on later resumes.
        unregisterInstallListener();
    }

    /**
     * Reads the token and IMEI from preferences, takes the base URL from "SERVER_URL" or a
     * fallback, and uses the scalars converter so the reply body arrives as a raw String. The call
     * is enqueued, so the result arrives later in the callbacks.
     */
    private void sendTokenToServer () {

        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("AGRIAPP", Context.MODE_PRIVATE);
        String token = appPrefs.getString(getString(R.string.FCM_TOKEN), "");
        String IMEI = appPrefs.getString("IMEI", "");
        Log.i("VOLLY TOKEN",token);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(appPrefs.getString("SERVER_URL", "https://www.portal.example/people_app/Onetime/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        TokenApi tokenApi = retrofit.create(TokenApi.class);

        Call<String> call = tokenApi.sendToken(token, IMEI);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.i("Responsestring", String.valueOf(response.body()));

                // Response is successful
                if (response.isSuccessful()) {

                    //If response reached properly

                    if (response.body() != null) {

                        Log.i("onSuccess", response.body());

                        // If status is success
                        if(response.body().equals("success"))
                        {
                            SharedPreferences prefs = MainActivity.this.getApplicationContext().getSharedPreferences("AGRIAPP", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("FCM_STATUS","success");
                            // apply writes in the background, which is enough because nothing
                            // reads FCM_STATUS right away.
                            editor.apply();

                        }

                    } else {
                        Log.i("onEmptyResponse", "Returned empty response");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Shows a toast and logs the message; FCM_STATUS stays unset, so a later launch
                // retries.
                Toast.makeText(MainActivity.this, "error", Toast.LENGTH_SHORT).show();
                Log.e("APIERROR",String.valueOf(t.getMessage()));
            }
        });

    }


    /**
     * Replaces whatever is in the container and pushes an entry under the tag. Each call adds one
     * back-stack entry, so the first menu fragment gives a count of 1.
     */
    public void showFragment(Fragment f, String tag) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, f);
        ft.addToBackStack(tag);
        ft.commit();
    }

    @Override
    public void onBackPressed() {

        // Back from a screen above the menu only goes back one screen.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
            return;
        }
        // A second press within the 2000 ms window passes the event to the superclass twice in a
        // row, the first time with the menu entry still on the back stack.
        if (backPressedOnce) {
            super.onBackPressed();
            super.onBackPressed();

        }
        else {

            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Handler() binds to this thread's looper, here the main thread. For example, a press
            // at 0 ms followed by one at 1500 ms exits, while one at 2500 ms shows the toast
            // again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    backPressedOnce = false;
                }
            }, 2000);
        }

    }




    /**
     * Launch failure means no download will ever report progress, so the listener registered just
     * before is removed.
     */
    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {
        try {

            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    0,
                    MainActivity.this,
                    APP_UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallListener();
        }
    }

    /**
     * The immediate flow registers no listener, so a failure here has nothing to clean up.
     */
    private void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {

        try {
            // Start an update.
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    1,
                    MainActivity.this,
                    APP_UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both fields stay null until checkForAppUpdate runs, so this guard lets onDestroy and the
     * other callers run at any time.
     */
    private void unregisterInstallListener() {
        if (appUpdateManager != null && installStateListener != null)
            appUpdateManager.unregisterListener(installStateListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result for the update flow drops the listener, so no restart snackbar appears
        // later.
        if (requestCode == APP_UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.d("Test", "Update flow failed! Result code: " + resultCode);
                unregisterInstallListener();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Called for any request code and any grant result; readDeviceImei checks the permission
        // again itself.
        readDeviceImei();
    }

   @Override
    public void onResume() {
        try {
            // Only logs when FCM_STATUS is not "success"; the upload itself is retried from
            // onCreate, not here.
            String FCMSTATUS = prefs.getString("FCM_STATUS", "");
            if (!FCMSTATUS.equals("success")) {
                Log.e("FCM_STATUS","FAIL");
            }

        } catch (NullPointerException e) {

            e.printStackTrace();
        }

        super.onResume();
        // Uses appUpdateManager created in onCreate, which always runs before the first resume.
        resumeUpdateCheck();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("pushNotification"));

        NotificationHelper.cancelAll(getApplicationContext());
    }

    @Override
    public void onPause() {
        // One receiver instance was registered for both filters, so this single call removes both.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the install listener so the update manager holds no callback into this activity
        // after it is destroyed.
        unregisterInstallListener();
        super.onDestroy();
    }

}
