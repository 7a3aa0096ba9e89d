/*
 * Shared helpers that set up users and data and read back what the app stored, all through the
 * process-wide FirebaseAuth and FirebaseFirestore instances. signIn signs out; given a user, it
 * signs in under a new uid and writes that user's document at user_data/<uid>, so each test gets
 * data that no earlier test touched. storeMeal, storedMeals and storedUser use that same path.
 * Launching MainActivity through AppRule gets its scenario closed after the test.
 */
package com.renvinex

import android.app.Activity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.renvinex.extensions.toRecordDate
import com.renvinex.google.firestore.models.FoodNutritionData
import com.renvinex.google.firestore.models.UserData
import com.renvinex.session.SessionManager
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date

/**
 * Signs out, or, with a user, signs in as a new user whose data is stored first. The session
 * starts empty.
 */
fun signIn(user: UserData?): String? {
    SessionManager.init(ApplicationProvider.getApplicationContext())
    val auth = FirebaseAuth.getInstance()
    // Signing out first means signIn(null) leaves nobody signed in.
    auth.signOut()
    user ?: return null
    // A created but unstarted activity, needed only as an argument for the sign-in call.
    val activity = Robolectric.buildActivity(Activity::class.java).get()
    // .result is read at once, which works only when the sign-in task has already completed.
    val uid = auth.startActivityForSignInWithProvider(activity, OAuthProvider.newBuilder("google.com").build()).result.user!!.uid
    // The user's document is written before signIn returns, and so before any launch that reads
    // it.
    userDocument(uid).set(user)
    return uid
}

/** Opens the app for a test and closes it when the test ends, so no later test waits on it. */
class AppRule : ExternalResource() {
    /**
     * Holds every scenario a test launches, so after can close all of them.
     */
    private val opened = mutableListOf<ActivityScenario<MainActivity>>()

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { opened += it }

    override fun after() = opened.forEach { it.close() }
}

/**
 * Meals sit below this document in food_data, where storedMeals reads them and storeMeal writes
 * them.
 */
fun userDocument(uid: String) = FirebaseFirestore.getInstance().collection("user_data").document(uid)

/**
 * Returns null when no document exists for the uid.
 */
fun storedUser(uid: String): UserData? = userDocument(uid).get().result.toObject(UserData::class.java)

fun storedMeals(uid: String): List<FoodNutritionData> =
    userDocument(uid).collection("food_data").get().result.toObjects(FoodNutritionData::class.java)

/** The date daysAgo days before now (negative: after). */
fun daysAgo(days: Int): Date = Calendar.getInstance().apply { add(Calendar.DATE, -days) }.time

/** Stores a meal for the user, logged days ago. */
fun storeMeal(uid: String, name: String, calories: Int, days: Int = 0, protein: Int = 10): FoodNutritionData {
    // createdDate adds name.hashCode() % 1000, between -999 and 999 ms, so meals of the same day
    // with different names usually get distinct times; two with the same name and day get the same
    // time.
    val meal = FoodNutritionData(
        name = name, calories = calories, protein = protein, carbs = 20, fats = 5,
        createdDate = daysAgo(days).time + name.hashCode() % 1000, recordDate = daysAgo(days).toRecordDate()
    )
    // createdDate also serves as the document id, so a meal with a duplicate createdDate replaces
    // the earlier one.
    userDocument(uid).collection("food_data").document(meal.createdDate.toString()).set(meal)
    return meal
}

/** Grants the app a runtime permission, as the user would when asked. */
fun grant(permission: String) =
    shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(permission)

/** Taps Main's round + button, the only plain button on Home. */
fun ComposeTestRule.tapAddFood() = onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
