// Stand-in for FirebaseApp (v4.d_2): keeps the application context.
package v4;

import android.content.Context;

public final class d_2 {
    private static Context context;

    public static void p(Context context) { // initializeApp
        d_2.context = context.getApplicationContext();
    }

    public static Context context() {
        return context;
    }
}
