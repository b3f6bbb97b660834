// Stand-in for Play's OnSuccessListener (u4.c_2).
package u4;

public interface c_2<T> {
    void a(T result);
}
