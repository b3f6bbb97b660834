// Stand-in for Retrofit's Callback (h7.d_2).
package h7;

public interface d_2<T> {
    void a(b_2<T> call, r_2<T> response); // onResponse

    void b(b_2<T> call, Throwable t); // onFailure
}
