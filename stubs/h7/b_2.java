// Stand-in for Retrofit's Call (h7.b_2): callbacks run on the main thread, as on a device.
package h7;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class b_2<T> {
    static final CallAdapter.Factory FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != b_2.class) return null;
            Type body = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, b_2<Object>>() {
                public Type responseType() { return body; }
                public b_2<Object> adapt(Call<Object> call) { return new b_2<>(call); }
            };
        }
    };

    private final Call<T> call;

    b_2(Call<T> call) {
        this.call = call;
    }

    public void i(d_2<T> callback) { // enqueue
        Handler main = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback<T>() {
            public void onResponse(Call<T> c, Response<T> response) {
                main.post(() -> callback.a(b_2.this, new r_2<>(response)));
            }

            public void onFailure(Call<T> c, Throwable t) {
                main.post(() -> callback.b(b_2.this, t));
            }
        });
    }
}
