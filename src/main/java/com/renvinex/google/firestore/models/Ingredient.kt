/*
 * Serializable ingredient with its own macros and an isAdded flag that FoodNutritionData checks
 * when totalling; equality and hash use only the name, so same-named ingredients collapse in sets.
 */
package com.renvinex.google.firestore.models

import java.io.Serializable

data class Ingredient(
        var name: String = "",
        var protein: Int = 0,
        var carbs: Int = 0,
        var fats: Int = 0,
        var calories: Int = 0,
        var isAdded: Boolean = true,
):Serializable{

    override fun equals(other: Any?): Boolean {
        if(other is Ingredient){
            return other.name==this.name
        }
        return false
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
