/*
 * Turns nutrition service replies into FoodNutritionData, either by Gson mapping of the result
 * object or, for barcodes, by picking per-serving fields.
 */
package com.renvinex.extensions

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renvinex.google.firestore.models.FoodNutritionData

/**
 * The meal in a nutrition reply, {"result": {name, calories, protein, carbs, fats, ...}}.
 */
fun JsonObject.toFoodNutritionData(): FoodNutritionData =
    Gson().fromJson(getAsJsonObject("result"), FoodNutritionData::class.java)

/**
 * A barcode reply describes a product, {"result": {"product_name", "nutriments": {...}}}, with
 * the nutriments of one serving.
 */
fun JsonObject.toFoodNutritionDataFromBarcode(): FoodNutritionData {
    val product = getAsJsonObject("result")
    val nutriments = product.getAsJsonObject("nutriments")
    // A missing nutrient counts as 0, and decimals are cut toward zero, so 12.8 g gives 12.
    fun amount(key: String) = nutriments.get(key)?.asFloat?.toInt() ?: 0
    return FoodNutritionData(
        name = product.get("product_name").asString,
        calories = amount("energy-kcal_serving"),
        protein = amount("proteins_serving"),
        carbs = amount("carbohydrates_serving"),
        fats = amount("fat_serving"),
    )
}
