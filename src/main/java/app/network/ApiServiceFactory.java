/*
 * Lazily builds one shared OkHttpClient and one Retrofit on first use, then turns them into
 * ClubApi implementations that return RxJava 2 Observables with Gson-parsed bodies. Both static
 * getters synchronize on the class, so concurrent first calls still create a single client and a
 * single Retrofit. getRetrofit calls createHttpClient while holding that lock, which works because
 * Java monitors are reentrant.
 */
package app.network;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.api.ClubApi;

public class ApiServiceFactory {

    private static Retrofit retrofit;

    private static OkHttpClient httpClient;


    /**
     * Calls Retrofit.create each time, so every caller gets a new proxy, but all proxies share the
     * cached Retrofit and OkHttpClient.
     */
    public static ClubApi createApiService(){
        return getRetrofit().create(ClubApi.class);
    }

    private static synchronized OkHttpClient createHttpClient(){
        if (httpClient == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor((s) -> {
                logRetrofitBack(s);
            });

            // BODY level hands the full headers and bodies of every request and response to the
            // logger callback.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // HeaderInterceptor is added before the logger, so the logged request already carries
            // the added headers.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(100, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(httpLoggingInterceptor)
                    .build();
        }
        return httpClient;
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // The base URL can be overridden with the api.base.url system property. Retrofit
            // requires it to end with a slash, as the default does.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://api.service.example/"))
                    .client(createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static void logRetrofitBack(String log){
        StringBuilder sb = new StringBuilder("retrofitBack = ");
        sb.append(log);
    }

}
