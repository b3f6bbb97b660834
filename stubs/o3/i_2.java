// Stand-in for Google's Task (o3.i_2): a task already done. Listeners run on the main thread.
package o3;

import android.os.Handler;
import android.os.Looper;

public final class i_2<T> {
    private final T result;
    private final Exception exception;

    public i_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean m() { // isSuccessful
        return exception == null;
    }

    public Exception h() { // getException
        return exception;
    }

    public T i() { // getResult
        return result;
    }

    public i_2<T> c(d_2<T> listener) { // addOnCompleteListener
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }
}
