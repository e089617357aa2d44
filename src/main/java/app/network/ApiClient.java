/*
 * Lazily builds one shared Retrofit instance for the backend's "api/" path, using Gson conversion
 * and delivering callbacks on the Android main thread.
 */
package app.network;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

public abstract class ApiClient {

    public static Retrofit getRetrofit() {
        if (retrofit == null) {

            OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1L, TimeUnit.MINUTES)
                 .readTimeout(60L, TimeUnit.SECONDS)
                 .writeTimeout(60L, TimeUnit.SECONDS)
            .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("areon.backend.url", "https://backend.example/") + "api/")
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Setting this field to null makes the next getRetrofit call build a new client.
     */
    public static Retrofit retrofit;
}
