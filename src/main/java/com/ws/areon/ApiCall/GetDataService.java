/*
 * Retrofit declarations for POST requests to caller-supplied addresses, since every method takes
 * the full target through @Url rather than a fixed path. Responses are typed as Object, so callers
 * interpret the body themselves. The variants cover form-encoded fields, raw bodies with or
 * without an Authorization header, and a multipart upload of a single part.
 */
package com.ws.areon.ApiCall;

import androidx.annotation.Keep;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface GetDataService {

    @FormUrlEncoded
    @POST
    @Keep
    Call<Object> CallPostTokenServiceCall(
            @Url String url,
            @FieldMap Map<String, String> fields);

    @POST
    @Keep
    Call<Object> CallHeaderPostServiceCall(
            @Url String url,
            @Header("Authorization") String token,
            @Body RequestBody jsonPayload);

    @POST
    @Keep
    Call<Object> CallSimplePostServiceCall(
            @Url String url,
            @Body RequestBody jsonPayload);

    @POST
    @Keep
    Call<Object> CallErrorAPI(
            @Url String url,
            @Body RequestBody jsonPayload);

    @Multipart
    @POST
    @Keep
    Call<Object> CallPostImageUploadToServer(
            @Url String url,
            @Header("Authorization") String token,
            @Part MultipartBody.Part payload);
}
