// Stand-in for LocalBroadcastManager (e1.a_2): the app's own receivers, not exported from API 33.
package e1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class a_2 {
    private final Context context;

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static a_2 b(Context context) { // getInstance
        return new a_2(context);
    }

    public void c(BroadcastReceiver receiver, IntentFilter filter) { // registerReceiver
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void e(BroadcastReceiver receiver) { // unregisterReceiver
        context.unregisterReceiver(receiver);
    }
}
