// Stand-in for FirebaseApp: keeps the application context.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static Context context;

    /**
     * Returns nothing here, unlike Firebase's.
     */
    public static void initializeApp(Context context) {
        FirebaseApp.context = context.getApplicationContext();
    }

    public static Context context() {
        return context;
    }
}
