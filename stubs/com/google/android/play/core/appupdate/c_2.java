// Stand-in for Play's AppUpdateManagerFactory (c_2).
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class c_2 {
    public static b_2 a(Context context) {
        return new b_2();
    }
}
