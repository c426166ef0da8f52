/*
 * Builds the app's single Retrofit service lazily, on first access to service. It uses an OkHttp
 * client with 30-second connect and read timeouts and RxJava2 call adapters, so calls return
 * Observables.
 */
package com.aldara.hotel.api

import com.aldara.hotel.base.Constants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The one ApiService of the app, against Constants.INTENT_IP. Replies of type String come back as
 * the raw body (scalars), the others through Gson.
 */
object RetrofitManager {

    /**
     * The scalars factory is added before Gson on purpose: Retrofit asks converter factories in
     * the order they were added, and Gson would otherwise also claim String replies.
     */
    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(Constants.INTENT_IP)
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
