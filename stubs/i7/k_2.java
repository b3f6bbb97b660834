// Stand-in for converter-scalars' factory (i7.k_2).
package i7;

import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class k_2 {
    public static ScalarsConverterFactory f() {
        return ScalarsConverterFactory.create();
    }
}
