/*
 * Retrofit endpoints of the nutrition service. Each is a POST that takes a ready-made request body
 * and suspends until the reply arrives. The reply comes back as a Retrofit Response, so callers
 * check the HTTP status themselves.
 */
package com.renvinex.retrofit

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The nutrition service's callable functions: each takes {"data": {...}} and answers
 * {"result": {...}}.
 */
interface ApiService {
    /**
     * The paths are relative, so Retrofit needs the base URL to end with a slash.
     */
    @POST("getNutritionDataFromImage")
    suspend fun getNutritionDataFromImage(@Body body: RequestBody): retrofit2.Response<JsonObject>

    @POST("getNutritionDataFromBarcode")
    suspend fun getNutritionDataFromBarcode(@Body body: RequestBody): retrofit2.Response<JsonObject>

    @POST("getNutritionDataFromManually")
    suspend fun getNutritionDataFromManually(@Body body: RequestBody): retrofit2.Response<JsonObject>

    @POST("getNutritionFromLabel")
    suspend fun getNutritionFromLabel(@Body body: RequestBody): retrofit2.Response<JsonObject>

    @POST("getFixedFoodData")
    suspend fun getFixedFoodData(@Body body: RequestBody): retrofit2.Response<JsonObject>
}
