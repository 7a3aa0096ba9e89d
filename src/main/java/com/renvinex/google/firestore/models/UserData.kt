/*
 * A profile and goal record. It is Serializable, so it can go into a Bundle, and toString gives a
 * string that fits in a navigation route. Gson().fromJson on the decoded text gives the fields
 * back.
 */
package com.renvinex.google.firestore.models

import android.net.Uri
import com.google.gson.Gson
import java.io.Serializable

/**
 * The user's profile and daily goals. weight, height and goal_offset are in the unit that
 * SessionKey.IsMetric names (kg and cm, or lbs and inches); goal_offset is the desired weight
 * minus the current one, and goal_rate is kilograms a week.
 */
data class UserData(
    var calories: Int = 0,
    var protein: Int = 0,
    var carbs: Int = 0,
    var fats: Int = 0,
    var weight: Float = 0f,
    var height: Float = 0f,
    var goal_offset: Float = 0f,
    var goal_rate: Float = 0f,
    var workout_amount: String = "",
    var dob: String = "",
    var gender: String = "",
    var tracking_apps: String = "",
    var stopping_you: String = "",
    var specific_diet: String = "",
    var accomplish: String = "",
) : Serializable {
    /**
     * This override is also what string templates and logs show, instead of the data class field
     * listing.
     */
    override fun toString(): String {
        // URI-encoded JSON of every field, so it can travel as a route argument.
        return Uri.encode(Gson().toJson(this))
    }
}
