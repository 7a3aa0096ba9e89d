/*
 * Builds the nutrition service client once, on first use, against the build's base URL, with Gson
 * parsing the replies.
 */
package com.renvinex.retrofit

import com.renvinex.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfig.NUTRITION_API_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
