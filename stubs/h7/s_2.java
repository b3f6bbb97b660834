// Stand-in for Retrofit (h7.s_2) and its Builder (s_2.b_2).
package h7;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class s_2 {
    private final Retrofit retrofit;

    private s_2(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T b(Class<T> service) { // create
        return retrofit.create(service);
    }

    public static final class b_2 {
        private final Retrofit.Builder builder = new Retrofit.Builder().addCallAdapterFactory(h7.b_2.FACTORY);

        public b_2 b(String baseUrl) { // baseUrl
            builder.baseUrl(baseUrl);
            return this;
        }

        public b_2 a(Converter.Factory factory) { // addConverterFactory
            builder.addConverterFactory(factory);
            return this;
        }

        public s_2 d() { // build
            return new s_2(builder.build());
        }
    }
}
