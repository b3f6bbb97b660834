// Stand-in for Play's Task: a task already done. Listeners run on the main thread.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
