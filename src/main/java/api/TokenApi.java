/*
 * Retrofit endpoint that form-posts the token and imei fields to "register", relative to the base
 * URL, with the reply typed as String.
 */
package api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenApi {

    @FormUrlEncoded
    @POST("register")
    Call<String> sendToken(@Field("token") String token, @Field("imei") String imei);
}
