/*
 * Builds one shared ApiService on first request and returns it after that. OkHttp logs each call
 * through LoggingInterceptor, with a 15-second connect timeout and 20-second read and write
 * timeouts. Gson is lenient, reads dates as yyyy-MM-dd HH:mm:ss and maps null strings to "". The
 * RxJava2 call adapter lets methods such as checkImei return streams that callers compose and
 * subscribe to.
 */
package com.ai.carcorder.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.ai.carcorder.api.ApiUrls;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RetrofitManager {
    // 单例 Retrofit service api
    private static ApiService instance;

    /**
     * synchronized makes concurrent first calls share one build.
     */
    public static synchronized ApiService getApiService() {
        if (instance == null) {
            OkHttpClient mClient = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20,TimeUnit.SECONDS)
                    .build();

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .registerTypeAdapter(String.class, new NullToEmptyStringAdapter())
                    .create();


            instance = new Retrofit.Builder()
                    .baseUrl(ApiUrls.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mClient)
                    .build().create(ApiService.class);
        }
        return instance;
    }
}
