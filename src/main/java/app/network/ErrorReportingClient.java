package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import yj.d0_2;

public abstract class ErrorReportingClient {

    public static Retrofit getRetrofit() {
        if (retrofit == null) {

            d0_2 client = new d0_2.b_2()
            .c(1L, TimeUnit.MINUTES)
            .d(60L, TimeUnit.SECONDS)
            .e(60L, TimeUnit.SECONDS)
            .a();

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/ErrorReporting/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    public static Retrofit retrofit;
}
