package com.renvinex

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.renvinex.google.firestore.models.FoodNutritionData
import com.renvinex.google.firestore.models.UserData
import org.robolectric.Robolectric

/** Signs out, or, with a user, signs in as a new user whose data is stored first. */
fun signIn(user: UserData?): String? {
    val auth = FirebaseAuth.getInstance()
    auth.signOut()
    user ?: return null
    val activity = Robolectric.buildActivity(Activity::class.java).get()
    val uid = auth.startActivityForSignInWithProvider(activity, OAuthProvider.newBuilder("google.com").build()).result.user!!.uid
    userDocument(uid).set(user)
    return uid
}

fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

fun userDocument(uid: String) = FirebaseFirestore.getInstance().collection("user_data").document(uid)

fun storedUser(uid: String): UserData? = userDocument(uid).get().result.toObject(UserData::class.java)

fun storedMeals(uid: String): List<FoodNutritionData> =
    userDocument(uid).collection("food_data").get().result.toObjects(FoodNutritionData::class.java)
