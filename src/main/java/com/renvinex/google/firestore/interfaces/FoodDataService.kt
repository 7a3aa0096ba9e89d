/*
 * Contract to listen for a date's food records, stop listening, and save a typed record, reporting
 * errors through callbacks.
 */
package com.renvinex.google.firestore.interfaces

import com.renvinex.google.firestore.models.FoodNutritionData
import java.util.Date

interface FoodDataService{
   fun  foodDataListener(date:Date=Date(),onError: (Throwable)->Unit)
    fun removeFoodDataListener()

    fun saveFoodData(data: FoodNutritionData, onResult: (Throwable)->Unit, type:String)
}
