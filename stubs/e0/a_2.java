// Stand-in for ContextCompat (e0.a_2).
package e0;

import android.content.Context;
import android.os.Process;

public final class a_2 {
    public static int a(Context context, String permission) { // checkSelfPermission
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
