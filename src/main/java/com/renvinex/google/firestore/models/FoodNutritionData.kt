/*
 * Holds one serializable food entry: macro totals, servings, timestamps, an ingredient list and a
 * health rating, plus helpers that mutate it in place. Identity rests on createdDate alone, so
 * equals and hashCode compare only that timestamp, while isSame compares the displayed values.
 * Totals can be rebuilt from the added ingredients or adjusted one ingredient at a time, with each
 * total floored at zero. insert and update change this object and also return a fresh instance
 * with healthScore 0 and savedFrom empty. toString yields URI-encoded Gson JSON.
 */
package com.renvinex.google.firestore.models

import android.annotation.SuppressLint
import android.net.Uri
import com.google.gson.Gson
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared top-level formatter used by time(), giving 12-hour times with a marker, such as 09:05 PM.
 */
@SuppressLint("SimpleDateFormat")
val timeFormat = SimpleDateFormat("hh:mm a", Locale.ROOT)

data class FoodNutritionData(
        var calories: Int = 0,
        var protein: Int = 0,
        var carbs: Int = 0,
        var fats: Int = 0,
        var servings: Float = 1f,
        var healthScore: Int = 0,
        var name: String? = "",
        var createdDate:Long=Date().time,
        var recordDate: Int = 0,
        var image: String = "",
        var savedFrom: String? = "",
        var ingredients: List<Ingredient> = listOf(),
        var healthRating: HealthRatting = HealthRatting(rating = 0),
):Serializable {
    // Copies every field except healthScore and savedFrom from data into this object, then returns
    // a separate instance built from those values; the ingredients list is shared by reference,
    // not copied.
    fun insert(data:FoodNutritionData):FoodNutritionData{
        this.calories=data.calories
        this.protein=data.protein
        this.carbs=data.carbs
        this.fats=data.fats
        this.servings=data.servings
        this.healthRating=data.healthRating
        this.name=data.name
        this.createdDate=data.createdDate
        this.recordDate=data.recordDate
        this.ingredients=data.ingredients
        this.image=data.image
       return  FoodNutritionData(calories = calories,protein = protein,carbs = carbs,fats = fats, servings = servings
               , healthScore = 0, name = name, createdDate=createdDate
               , recordDate = recordDate, image = image, savedFrom = ""
               , ingredients = ingredients, healthRating = healthRating)
    }
    // Sets the one macro named by data.first to data.second, matching case-sensitively; for
    // example ("Fats", 12) sets fats to 12, and an unknown key changes nothing but still returns a
    // fresh copy.
    fun update(data:Pair<String,Int>):FoodNutritionData{


       when(data.first){
           "Calories"->{
               this.calories=data.second
           }
           "Fats"->{
               this.fats=data.second
           }
           "Carbs"->{
               this.carbs=data.second
           }
           "Protein"->{
               this.protein=data.second
           }

        }


        return  FoodNutritionData(calories = calories,protein = protein,carbs = carbs,fats = fats, servings = servings
                , healthScore = 0, name = name, createdDate=createdDate
                , recordDate = recordDate, image = image, savedFrom = ""
                , ingredients = ingredients, healthRating = healthRating)
    }
    fun updateQTy(value:Float){
        this.servings=value
    }
    fun loading():Boolean{

       // An empty name with zero calories counts as still loading; a null name gives false here
       // and is reported by error() instead.
       return name?.length==0 && calories==0
   }
    fun name():String?{
      // Strips every double quote from the name; a null name stays null.
      return name?.replace("\"","")
    }
    fun error():Boolean{
        return name==null
    }
    fun time():String{

        return timeFormat.format(createdDate)
    }
    // Records are equal whenever createdDate matches, even if their macros differ, and hashCode
    // follows the same rule, so sets and maps key entries by timestamp.
    override fun equals(other: Any?): Boolean {
        if(other is FoodNutritionData){
            return other.createdDate==this.createdDate
        }
            return false

    }

    override fun toString(): String {

        // Serialises this object to JSON with Gson, then percent-encodes it with Uri.encode so the
        // string can sit inside a URI.
        return  Uri.encode(Gson().toJson(this))
    }

    override fun hashCode(): Int {
        return createdDate.hashCode()
    }
    // Recomputes from scratch: it zeroes the four macros, then sums only ingredients whose isAdded
    // is true; for example, added ingredients of 100 and 50 calories give 150. Servings are not
    // applied.
    fun setAsPerIngredientData(){
        this.calories=0
        this.protein=0
        this.carbs=0
        this.fats=0

        ingredients.forEach {
            if(it.isAdded) {
                this.calories = this.calories + (it.calories)
                this.protein = this.protein + (it.protein)
                this.carbs = this.carbs + (it.carbs)
                this.fats = this.fats + (it.fats)
            }
        }
    }
    // Unlike equals, this compares name, servings, macros and both dates; image, ingredients,
    // health rating and savedFrom are ignored.
    fun isSame(data:FoodNutritionData):Boolean{
      return  data.name==this.name && data.servings==this.servings && data.calories==this.calories
                && data.protein==this.protein && data.carbs==this.carbs && data.fats==this.fats &&
              data.recordDate==this.recordDate && data.createdDate==this.createdDate
    }
    // Adds or subtracts the ingredient at index from each total, then floors each total at zero,
    // so 40 calories minus 60 becomes 0 rather than -20. The ingredient's isAdded flag is not
    // changed here, and an index outside the list throws.
    fun updateIngredient(index:Int,added:Boolean){

        if(added){
            this.calories=this.calories+(ingredients[index].calories)
            this.protein=this.protein+(ingredients[index].protein)
            this.carbs=this.carbs+(ingredients[index].carbs)
            this.fats=this.fats+(ingredients[index].fats)
        }else{
            this.calories=this.calories-(ingredients[index].calories)
            this.protein=this.protein-(ingredients[index].protein)
            this.carbs= this.carbs-(ingredients[index].carbs)
            this.fats=this.fats-(ingredients[index].fats)
        }
        if(this.calories<0){
            this.calories=0
        }
        if(this.protein<0){
            this.protein=0
        }
        if(this.carbs<0){
            this.carbs=0
        }
        if(this.fats<0){
            this.fats=0
        }
    }
}
