/*
 * Gets nutrition estimates from a remote API for a food photo, a barcode, a typed description or a
 * label photo, and asks the same API to correct an existing entry. Each method posts Loading with
 * a placeholder FoodNutritionData. It then wraps its input under a "data" key as JSON, calls the
 * matching ApiClient.apiService endpoint, and posts either Success tagged with a source string or
 * Error. Every method posts to the single MutableLiveData behind addFoodData, so calls that run
 * together interleave their states on one stream.
 */
package com.renvinex.repos

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renvinex.extensions.toRecordDate
import com.renvinex.extensions.toFoodNutritionData
import com.renvinex.extensions.toFoodNutritionDataFromBarcode
import com.renvinex.google.firestore.models.FoodNutritionData
import com.renvinex.mix_panel.MixPanel
import com.renvinex.retrofit.ApiClient
import com.renvinex.retrofit.Response
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.Date

class FoodRepository {
    /**
     * Only this class posts to this backing field; callers observe it through the read-only
     * addFoodData getter.
     */
    private val mutableAddFoodLiveData = MutableLiveData<Response<FoodNutritionData>>()
    val addFoodData: LiveData<Response<FoodNutritionData>>
        get() = mutableAddFoodLiveData

    /**
     * The given base64 string is both sent to the server as imageData and kept as the entry's
     * image; Success is tagged "image".
     */
    suspend fun getNutritionDataFromImage(base64: String, recordDate: Date) {
        // Placeholder holding only the record date and image. Its createdDate is later copied onto
        // the parsed reply, so the Loading, Success and Error states all carry the same
        // createdDate.
        val result = FoodNutritionData(
            recordDate = recordDate.toRecordDate(),
            image = base64
        )
        try {
            // Loading is posted before the network call, so observers get the pending entry while
            // the request is in flight.
            mutableAddFoodLiveData.postValue(Response.Loading(result))
            val json = mapOf(
                "data" to mapOf(
                    "imageData" to base64
                )
            )

            // For base64 "abc" the request body is {"data":{"imageData":"abc"}}, sent as
            // application/json.
            val requestBody = Gson().toJson(json)
                .toRequestBody("application/json".toMediaType())
            val response = ApiClient.apiService.getNutritionDataFromImage(requestBody)
            if (response.isSuccessful) {
                // Nutrition values come from the reply, but createdDate, recordDate and image are
                // overwritten from the placeholder and the input.
                val data = response.body()?.toFoodNutritionData()?.copy(
                    createdDate = result.createdDate,
                    recordDate = result.recordDate,
                    image = base64
                )
                mutableAddFoodLiveData.postValue(Response.Success(data, "image"))

            } else {
                // On a non-2xx reply, a missing error body gives the literal text "null" through
                // toString().
                val errorMessage = response.errorBody()?.string().toString()
                // Error carries the placeholder with name set to null, so observers still get the
                // date and image.
                mutableAddFoodLiveData.postValue(
                    Response.Error(
                        errorMessage,
                        result.copy(name = null)
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception during the request or the parsing lands here; an exception without a
            // message is reported as "null".
            mutableAddFoodLiveData.postValue(
                Response.Error(
                    e.message.toString(),
                    result.copy(name = null)
                )
            )
        }
    }

    /**
     * Only the barcode goes to the server; the image file is encoded here and attached locally to
     * the entry.
     */
    suspend fun getNutritionDataFromBarcode(image: File, barcode: String, recordDate: Date) {
        // This runs before the try block, so a read failure propagates to the caller and no
        // Loading or Error is posted.
        val base64Image = Base64.encodeToString(image.readBytes(), Base64.NO_WRAP)
        val result = FoodNutritionData(
            recordDate = recordDate.toRecordDate(),
            image = base64Image
        )
        try {
            mutableAddFoodLiveData.postValue(Response.Loading(result))
            val json = mapOf(
                "data" to mapOf(
                    "barcode" to barcode
                )
            )
            val requestBody = Gson().toJson(json)
                .toRequestBody("application/json".toMediaType())
            // The request body here is {"data":{"barcode":...}}, and no image data is sent.
            val response = ApiClient.apiService.getNutritionDataFromBarcode(requestBody)
            if (response.isSuccessful) {
                // The barcode endpoint's reply is mapped with its own converter,
                // toFoodNutritionDataFromBarcode, not toFoodNutritionData.
                val data =
                    response.body()?.toFoodNutritionDataFromBarcode()?.copy(
                        createdDate = result.createdDate,
                        recordDate = result.recordDate,
                        image = base64Image
                    )
                mutableAddFoodLiveData.postValue(
                    Response.Success(
                        data,
                        "barcode"
                    )
                )
            } else {
                val errorMessage = response.errorBody()?.string().toString()
                mutableAddFoodLiveData.postValue(
                    Response.Error(
                        errorMessage,
                        result.copy(name = null)
                    )
                )
            }
        } catch (
            e: Exception
        ) {
            e.printStackTrace()
            mutableAddFoodLiveData.postValue(
                Response.Error(
                    e.message.toString(),
                    result.copy(name = null)
                )
            )
        }
    }

    /**
     * Free-text lookup: the text is sent as "text", no image is attached, and Success is tagged
     * "describe".
     */
    suspend fun getNutritionDataFromManually(
        food: String,
        recordDate: Date,
    ) {

        val result = FoodNutritionData(
            recordDate = recordDate.toRecordDate()
        )
        try {
            mutableAddFoodLiveData.postValue(Response.Loading(result))
            val json = mapOf(
                "data" to mapOf(
                    "text" to food
                )
            )
            val requestBody = Gson().toJson(json)
                .toRequestBody("application/json".toMediaType())
            val response = ApiClient.apiService.getNutritionDataFromManually(requestBody)
            if (response.isSuccessful) {
                // Only the two dates are overridden here; image keeps whatever the reply mapping
                // produced.
                val data = response.body()?.toFoodNutritionData()?.copy(
                    createdDate = result.createdDate,
                    recordDate = result.recordDate,
                )
                mutableAddFoodLiveData.postValue(Response.Success(data, "describe"))

            } else {
                val errorMessage = response.errorBody()?.string().toString()
                mutableAddFoodLiveData.postValue(
                    Response.Error(
                        errorMessage,
                        result.copy(name = null)
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mutableAddFoodLiveData.postValue(
                Response.Error(
                    e.message.toString(),
                    result.copy(name = null)
                )
            )
        }
    }

    /**
     * Sends the image string as imageData, as the photo lookup does, but to the label endpoint;
     * Success is tagged "label".
     */
    suspend fun getNutritionFromLabel(
        image: String,
        recordDate: Date,
    ) {

        val result = FoodNutritionData(
            recordDate = recordDate.toRecordDate(),
            image = image
        )
        try {
            mutableAddFoodLiveData.postValue(Response.Loading(result))
            val json = mapOf(
                "data" to mapOf(
                    "imageData" to image
                )
            )
            val requestBody = Gson().toJson(json)
                .toRequestBody("application/json".toMediaType())
            val response = ApiClient.apiService.getNutritionFromLabel(requestBody)
            if (response.isSuccessful) {
                // name is set to an empty string whatever the reply holds, unlike the other
                // lookups, which keep the reply's name.
                val data = response.body()?.toFoodNutritionData()?.copy(
                    name = "",
                    createdDate = result.createdDate,
                    recordDate = result.recordDate,
                    image = result.image
                )
                mutableAddFoodLiveData.postValue(Response.Success(data, "label"))

            } else {
                val errorMessage = response.errorBody()?.string().toString()
                mutableAddFoodLiveData.postValue(
                    Response.Error(
                        errorMessage,
                        result.copy(name = null)
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mutableAddFoodLiveData.postValue(
                Response.Error(
                    e.message.toString(),
                    result.copy(name = null)
                )
            )
        }
    }

    /**
     * Only calories, protein, fats and carbs come from the reply. Name, servings and the other
     * fields stay as in food. onSuccess runs only when the reply body parses to a non-null value;
     * an empty reply is posted as an Error.
     */
    suspend fun getFixedFoodData(
        food: FoodNutritionData,
        issue: String,
        onSuccess: (FoodNutritionData) -> Unit
    ) {

        // No placeholder is built here: Loading, and every Error, carry the caller's food itself.
        try {
            mutableAddFoodLiveData.postValue(Response.Loading(food))

            // For food with calories 300 and issue "too salty", the payload is
            // {"data":{"foodData":{"name":...,"calories":300,...},"issue":"too salty"}}. Gson
            // serialises the map entries in insertion order.
            val json = mapOf(
                "data" to mapOf(
                    "foodData" to mapOf(
                        "name" to food.name().toString(),
                        "calories" to food.calories,
                        "protein" to food.protein,
                        "fats" to food.fats,
                        "carbs" to food.carbs,
                        "servings" to food.servings,
                    ),
                    "issue" to issue
                )
            )
            val requestBody = Gson().toJson(json)
                .toRequestBody("application/json".toMediaType())
            val response = ApiClient.apiService.getFixedFoodData(requestBody)
            if (response.isSuccessful) {
                // Only the four macro fields of this parsed reply are used below; anything else in
                // it is dropped.
                val data = response.body()?.toFoodNutritionData()
                // A null data, from an empty body or a null mapping result, turns into an Error
                // carrying food with name cleared.
                mutableAddFoodLiveData.postValue(
                    data?.let {
                        Response.Success(

                            food.copy(
                                calories = it.calories,
                                protein = it.protein,
                                fats = it.fats,
                                carbs = it.carbs,
                            ), "fix"
                        )
                    } ?: Response.Error("No fixed values in the reply", food.copy(name = null))
                )
                // onSuccess receives the same merged copy that was just posted. It runs in the
                // caller's coroutine after postValue, so the LiveData update may reach observers
                // later than this callback.
                data?.let {
                    onSuccess.invoke(
                        food.copy(
                            calories = it.calories,
                            protein = it.protein,
                            fats = it.fats,
                            carbs = it.carbs,
                        )
                    )
                }
                // Logged on every 2xx reply, including the case above where data was null and an
                // Error was posted.
                MixPanel.logFoodFix()
            } else {
                val errorMessage = response.errorBody()?.string().toString()
                mutableAddFoodLiveData.postValue(
                    Response.Error(
                        errorMessage,
                        food.copy(name = null)
                    )
                )
            }
        } catch (e: Exception) {
            // The stack trace is printed for debugging; the caller's food, with name cleared, is
            // still posted so observers leave the Loading state.
            e.printStackTrace()
            mutableAddFoodLiveData.postValue(
                Response.Error(
                    e.message.toString(),
                    food.copy(name = null)
                )
            )
        }
    }
}
