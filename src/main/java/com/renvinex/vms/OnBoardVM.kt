/*
 * Holds the onboarding answers in pager order and turns them into a signed-in user's stored
 * profile. Pages read and write answers through getValue and setValue, which find an entry by its
 * page type. Validation and next-button rules are handed to AutoGenerateGoalsVM.UiState, built
 * over the same list. The option lists give each choice page its images, labels and answer values.
 * signIn comes last: after Google sign-in succeeds, the answers are read, saved and used to
 * generate goals, and state reports either the error or success.
 */
package com.renvinex.vms

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.renvinex.MainActivity
import com.renvinex.R
import com.renvinex.google.firestore.models.UserData
import com.renvinex.google.signin.SignInState
import com.renvinex.models.OnBoardHeightWeightResultModel
import com.renvinex.models.OnBoardResultModel
import com.renvinex.models.OnBoardWorkoutModel
import com.renvinex.models.RatingModel
import com.renvinex.screens.onboard.enums.OnBoardGoalType
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The onboarding answers, one entry a page in pager order. An unanswered page holds "" (a choice),
 * Unknown (the goal) or a height and weight of 0; information pages hold true.
 */
class OnBoardVM : ViewModel() {
    /**
     * This order is the page order: pages is derived from it and setValue keeps each entry at its
     * index, so a new page goes in where it should show.
     */
    private val list = mutableStateListOf(
        OnBoardResultModel(OnBoardType.Gender, ""),
        OnBoardResultModel(OnBoardType.Workouts, ""),
        OnBoardResultModel(OnBoardType.TrackingApps, ""),
        OnBoardResultModel(OnBoardType.HeightAndWeight, OnBoardHeightWeightResultModel()),
        OnBoardResultModel(OnBoardType.DOB, ""),
        OnBoardResultModel(OnBoardType.Goal, OnBoardGoalType.Unknown),
        OnBoardResultModel(OnBoardType.DesiredWeight, ""),
        OnBoardResultModel(OnBoardType.ItIsRealisticTarget, true),
        OnBoardResultModel(OnBoardType.GoalTime, ""),
        OnBoardResultModel(OnBoardType.StoppingYouList, ""),
        OnBoardResultModel(OnBoardType.SpecificDiet, ""),
        OnBoardResultModel(OnBoardType.Accomplish, ""),
        OnBoardResultModel(OnBoardType.Rating, true),
        OnBoardResultModel(OnBoardType.Notification, true),
        OnBoardResultModel(OnBoardType.GmailLogin, false),
    )
    /**
     * Computed once, which holds because setValue never changes which types the list has or where
     * they sit.
     */
    val pages: List<OnBoardType> = list.map { it.type }

    /**
     * Starts as the default SignInState; only signIn's failure listener and saveAnswers replace
     * it.
     */
    private val _state = MutableStateFlow(SignInState())
    val state: StateFlow<SignInState> = _state.asStateFlow()

    /**
     * The fourth argument, like the named value in the lists below, is the option's answer text,
     * e.g. "medium" for the "3 - 5" option.
     */
    val workoutList = listOf(
        OnBoardWorkoutModel(R.drawable.workout_0_2, "0 - 2", "Workouts now and then", "low"),
        OnBoardWorkoutModel(R.drawable.workout_3_5, "3 - 5", "A few workouts per week", "medium"),
        OnBoardWorkoutModel(R.drawable.workout_6_plus, "6+", "Dedicated athlete", "high"),
    )
    val trackingAppsList = listOf(
        OnBoardWorkoutModel(R.drawable.thumb_up, "Yes", value = "yes"),
        OnBoardWorkoutModel(R.drawable.thumb_down, "No", value = "no"),
    )
    val stoppingYouList = listOf(
        OnBoardWorkoutModel(R.drawable.graph, "Lack of consistency", value = "consistency"),
        OnBoardWorkoutModel(R.drawable.burger, "Unhealthy eating habits", value = "habits"),
        OnBoardWorkoutModel(R.drawable.handshake, "Lack of support", value = "support"),
        OnBoardWorkoutModel(R.drawable.calender, "Busy schedule", value = "schedule"),
        OnBoardWorkoutModel(R.drawable.fruit, "Lack of meal inspiration", value = "inspiration"),
    )
    val dietTypeList = listOf(
        OnBoardWorkoutModel(R.drawable.classic_meal, "Classic", value = "classic"),
        OnBoardWorkoutModel(R.drawable.fish, "Pescatarian", value = "pescatarian"),
        OnBoardWorkoutModel(R.drawable.avocado_fruit, "Vegetarian", value = "vegetarian"),
        OnBoardWorkoutModel(R.drawable.vegan, "Vegan", value = "vegan"),
    )
    val accomplishList = listOf(
        OnBoardWorkoutModel(R.drawable.apple, "Eat and live healthier", value = "healthier"),
        OnBoardWorkoutModel(R.drawable.brightness, "Boost my energy and mood", value = "energy"),
        OnBoardWorkoutModel(R.drawable.bicep, "Stay motivated and consistent", value = "motivated"),
        OnBoardWorkoutModel(R.drawable.yoga, "Feel better about my body", value = "body"),
    )
    val rattingList = listOf(
        RatingModel("Jake S.", "I lost 15 lbs in 2 months! I was about to go on Ozempic but decided to give this app a shot and it worked."),
        RatingModel("Benny M.", "The time I have saved by just taking pictures of my food is worth it alone."),
    )

    /**
     * Throws NoSuchElementException for a type not in list; callers cast the result to the kind of
     * value that page was seeded with.
     */
    fun getValue(type: OnBoardType): Any = list.first { it.type == type }.result

    /**
     * Puts the page's new answer back at its index, so page positions do not shift. The entry is
     * removed and added, since the list takes a set of an equal entry (same page) as no change.
     * Setting the answer a page has already changes nothing, so pages may set it as they draw.
     */
    fun setValue(type: OnBoardType, value: Any) {
        val model = OnBoardResultModel(type, value)
        // Finds the entry by page alone, since equality ignores the answer; the type must be one
        // of pages, as an index of -1 cannot be read on the next line.
        val index = list.indexOf(model)
        if (list[index].result == value) return
        list.removeAt(index)
        list.add(index, model)
    }

    /**
     * Builds a fresh UiState over the live list on each call, so the check sees the latest
     * answers; showNextButton does the same.
     */
    fun isValidate(page: Int): Boolean = AutoGenerateGoalsVM.UiState(onBoardList = list).isValidate(page)

    fun showNextButton(page: Int): Boolean = AutoGenerateGoalsVM.UiState(onBoardList = list).showNextButton(page)

    /**
     * Builds picker labels: (1, 3, "kg") gives "1 kg", "2 kg", "3 kg", a blank type gives "1",
     * "2", "3", and min above max gives an empty list.
     */
    fun getListWithType(min: Int, max: Int, type: String): List<String> =
        (min..max).map { if (type.isBlank()) "$it" else "$it $type" }

    val heightWeightResult: OnBoardHeightWeightResultModel
        get() = getValue(OnBoardType.HeightAndWeight) as OnBoardHeightWeightResultModel

    /**
     * Weights are in the unit chosen on the height-and-weight page, so this label and goalOffset
     * both follow isMetric.
     */
    val weightType: String get() = if (heightWeightResult.isMetric) "kg" else "lbs"

    /** The desired weight minus the current one, in weightType; 0 until a desired weight is set. */
    val goalOffset: Float
        get() = (getValue(OnBoardType.DesiredWeight) as String).toFloatOrNull()?.minus(heightWeightResult.weight) ?: 0f

    fun notificationPermission(context: Context, onGranted: () -> Unit) {
        // Below Android 13, notifications need no runtime permission, so the callback runs at
        // once. From 13 on, context must be MainActivity, and onGranted runs only if the user
        // grants; a refusal calls nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            onGranted()
        } else {
            (context as MainActivity).requestPermission(Manifest.permission.POST_NOTIFICATIONS) { if (it) onGranted() }
        }
    }

    /**
     * Signs in with Google, then stores the answers as the user's data, remembers the unit and
     * computes the goals from the stored data.
     */
    fun signIn(activity: Activity, onSignedIn: () -> Unit) {
        // Success leads straight to saveAnswers; a failure puts its message in state, and
        // onSignedIn is not called.
        Firebase.auth.startActivityForSignInWithProvider(activity, OAuthProvider.newBuilder("google.com").build())
            .addOnSuccessListener { saveAnswers(onSignedIn) }
            .addOnFailureListener { _state.value = SignInState(signInError = it.message) }
    }

    private fun saveAnswers(onSignedIn: () -> Unit) {
        // The unit is stored in the session before anything is saved, so it is kept even if the
        // save below fails.
        SessionManager.setBoolean(SessionKey.IsMetric, heightWeightResult.isMetric)
        // Every answer is sent as text except height and weight; goal_rate uses String.toFloat, so
        // GoalTime's answer must be numeric text, which "" is not.
        val userData = UserData(
            weight = heightWeightResult.weight,
            height = heightWeightResult.height,
            goal_offset = goalOffset,
            goal_rate = getValue(OnBoardType.GoalTime).toString().toFloat(),
            workout_amount = getValue(OnBoardType.Workouts).toString(),
            dob = getValue(OnBoardType.DOB).toString(),
            gender = getValue(OnBoardType.Gender).toString(),
            tracking_apps = getValue(OnBoardType.TrackingApps).toString(),
            stopping_you = getValue(OnBoardType.StoppingYouList).toString(),
            specific_diet = getValue(OnBoardType.SpecificDiet).toString(),
            accomplish = getValue(OnBoardType.Accomplish).toString(),
        )
        // The goals model is handed the same data, as JSON under "user", alongside the
        // saveUserData call below.
        val goals = AutoGenerateGoalsVM(SavedStateHandle(mapOf("user" to Gson().toJson(userData))))
        // A failed save and a failed goal generation end the same way, as an error message in
        // state.
        val onError = { error: Throwable -> _state.value = SignInState(signInError = error.message) }
        // Goals are generated only after the save reports no error, a null Throwable, and success
        // is set only after both; either error ends the chain with onSignedIn uncalled.
        goals.saveUserData(userData) { saved ->
            if (saved != null) return@saveUserData onError(saved)
            goals.generatesGoals { generated ->
                if (generated != null) return@generatesGoals onError(generated)
                _state.value = SignInState(isSignInSuccessful = true)
                onSignedIn()
            }
        }
    }
}
