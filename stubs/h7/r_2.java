// Stand-in for Retrofit's Response (h7.r_2).
package h7;

import retrofit2.Response;

public final class r_2<T> {
    private final Response<T> response;

    r_2(Response<T> response) {
        this.response = response;
    }

    public T a() { // body
        return response.body();
    }

    public boolean d() { // isSuccessful
        return response.isSuccessful();
    }
}
