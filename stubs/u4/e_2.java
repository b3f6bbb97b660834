// Stand-in for Play's Task (u4.e_2): a task already done. Listeners run on the main thread.
package u4;

import android.os.Handler;
import android.os.Looper;

public final class e_2<T> {
    private final T result;

    public e_2(T result) {
        this.result = result;
    }

    public e_2<T> d(c_2<T> listener) { // addOnSuccessListener
        new Handler(Looper.getMainLooper()).post(() -> listener.a(result));
        return this;
    }
}
