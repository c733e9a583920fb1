package com.fenlenex.apps.marinecrewing.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The portal's image calls, made through Retrofit 2: the signup captcha and the account picture.
 */
public interface MarineApi2 {

    @GET("Captcha/{imageName}")
    Call<ResponseBody> fetchCaptcha(@Path("imageName") String imageName);

    @GET("api/Images/Account/{accountId}")
    Call<ResponseBody> getAccountImage(@Path("accountId") String accountId);
}
