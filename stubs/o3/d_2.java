// Stand-in for Google's OnCompleteListener (o3.d_2).
package o3;

public interface d_2<T> {
    void a(i_2<T> task);
}
