package com.renvinex.vms

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.renvinex.R
import com.renvinex.extensions.LBS_PER_KG
import com.renvinex.extensions.getHeightInCm
import com.renvinex.extensions.getUserAge
import com.renvinex.extensions.getWeightInKG
import com.renvinex.google.firestore.interfaces.UserDataService
import com.renvinex.google.firestore.models.UserData
import com.renvinex.google.signin.SignInState
import com.renvinex.models.OnBoardHeightWeightResultModel
import com.renvinex.models.OnBoardResultModel
import com.renvinex.models.OnBoardWorkoutModel
import com.renvinex.screens.onboard.enums.OnBoardGoalType
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

class AutoGenerateGoalsVM(savedStateHandle: SavedStateHandle) : ViewModel(), UserDataService {
    private val fireStore = FirebaseFirestore.getInstance()

    private fun getUserDataCollection() = fireStore.collection("user_data")

    /**
     * Throws if the "user" argument is absent. The value is JSON that init parses into UserData.
     */
    private val user: String = savedStateHandle["user"]!!
    private val list =
        mutableStateListOf<OnBoardResultModel>()

    @Immutable
    data class UiState(
        val onBoardList: List<OnBoardResultModel> = listOf(),
        val userData: UserData = UserData()
    ) {
        @Stable
        fun showNextButton(currentPage: Int): Boolean =
            onBoardList[currentPage].type != OnBoardType.GmailLogin

        @Stable
        fun isValidate(currentPage: Int): Boolean {
            return when (onBoardList[currentPage].result) {
                is OnBoardHeightWeightResultModel -> {
                    val weightResultModel =
                        onBoardList[currentPage].result as OnBoardHeightWeightResultModel
                    weightResultModel.isValid()
                }

                is String -> {
                    (onBoardList[currentPage].result as String).isNotBlank()
                }

                is OnBoardGoalType -> {
                    (onBoardList[currentPage].result as OnBoardGoalType) != OnBoardGoalType.Unknown
                }

                is Int -> {
                    onBoardList[currentPage].result as Int != -1
                }

                is Boolean -> {
                    onBoardList[currentPage].result as Boolean
                }

                else -> {
                    false
                }
            }
        }
    }

    /**
     * The value strings must match the cases in generateDailyCalorieExpenditure, or the activity
     * factor falls to the last branch.
     */
    val workoutList = listOf(
        OnBoardWorkoutModel(
            image = R.drawable.workout_0_2,
            title = "0 - 2",
            description = "Neque porro quisquam est qui dolorem ",
            value = "low"
        ),
        OnBoardWorkoutModel(
            image = R.drawable.workout_3_5,
            title = "3 - 5",
            description = "Neque porro quisquam est qui dolorem ",
            value = "medium"
        ),
        OnBoardWorkoutModel(
            image = R.drawable.workout_6_plus,
            title = "6+",
            description = "Neque porro quisquam est qui dolorem ",
            value = "high"
        ),
    )

    private val _uiState: MutableStateFlow<UiState> = MutableStateFlow(
        UiState(onBoardList = list)
    )
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()


    /**
     * The order of these adds fixes the page index that isValidate and showNextButton use:
     * Workouts 0, HeightAndWeight 1, Goal 2, DesiredWeight 3, GoalTime 4.
     */
    init {
        val userData = Gson().fromJson(user, UserData::class.java)
        list.add(OnBoardResultModel(OnBoardType.Workouts, userData.workout_amount))
        list.add(
            OnBoardResultModel(
                OnBoardType.HeightAndWeight,
                OnBoardHeightWeightResultModel(
                    isMetric = SessionManager.getBoolean(SessionKey.IsMetric),
                    weight = userData.weight,
                    height = userData.height
                )
            )
        )

        // The goal type comes only from the sign of goal_offset, so zero maps to Maintain.
        list.add(
            OnBoardResultModel(
                OnBoardType.Goal, if (userData.goal_offset > 0) {
                    OnBoardGoalType.GainWeight
                } else if (userData.goal_offset < 0) {
                    OnBoardGoalType.LoseWeight
                } else {
                    OnBoardGoalType.Maintain
                }
            )
        )
        // The desired weight is held as text, such as 80 + -5 giving "75.0", because the String
        // branch of isValidate checks it with isNotBlank.
        list.add(
            OnBoardResultModel(
                OnBoardType.DesiredWeight,
                (userData.weight + userData.goal_offset).toString()
            )
        )
        list.add(
            OnBoardResultModel(
                OnBoardType.GoalTime,
                userData.goal_rate.toString()
            )
        )

        _uiState.update { it.copy(userData = userData, onBoardList = list) }
    }

    fun getWeight(): Float = getHeightWeightResult().weight

    // Function to get current value
    fun getValue(type: OnBoardType): Any {
        // An absent type returns "", which callers turn into text.
        return list.find { it.type == type }?.result ?: ""
    }

    // Function to update value
    fun setValue(type: OnBoardType, value: Any) {
        val onBoardResultModel = OnBoardResultModel(type, value)
        // The entry is put back at the index it was found at, so page positions do not shift.
        val index = list.indexOf(onBoardResultModel)
        // Setting the value a page holds already changes nothing, so a page may set it as it
        // draws, as the desired weight page does.
        if (list[index].result == value) return
        list.remove(onBoardResultModel)
        list.add(index, onBoardResultModel)
        _uiState.update { it.copy(onBoardList = list) }
    }

    @Stable
    fun isValidate(currentPage: Int): Boolean {
        // currentPage indexes the list directly, so it must stay below the list size.
        return when (list[currentPage].result) {
            is String -> {
                (list[currentPage].result as String).isNotBlank()
            }

            is OnBoardHeightWeightResultModel -> {
                val weightResultModel =
                    list[currentPage].result as OnBoardHeightWeightResultModel
                weightResultModel.isValid()
            }

            is OnBoardGoalType -> {
                (list[currentPage].result as OnBoardGoalType) != OnBoardGoalType.Unknown
            }

            is Boolean -> {
                list[currentPage].result as Boolean
            }

            is Int -> {
                // -1 marks an Int page as unanswered.
                list[currentPage].result as Int != -1
            }

            else -> {
                false
            }
        }
    }

    @Stable
    fun getListWithType(min: Int, max: Int, type: String): List<String> {
        val list: MutableList<String> = mutableListOf()
        // The range includes both ends: (1, 3, "kg") gives "1 kg", "2 kg", "3 kg". A min above
        // max gives an empty list.
        for (i in min..max) {
            if (type.isBlank()) {
                list.add("$i")
            } else {
                list.add("$i $type")
            }
        }

        return list
    }

    @Stable
    fun getWeightType(): String {
        val weightResultModel =
            list.find { it.type == OnBoardType.HeightAndWeight }?.result as OnBoardHeightWeightResultModel
        return if (weightResultModel.isMetric) {
            "kg"
        } else {
            "lbs"
        }
    }

    @Stable
    fun getMetricWeight(value: Float): String {
        return if (getHeightWeightResult().isMetric) {
            value.toString()
        } else {
            // This converts pounds to kilograms, so 154 becomes about 69.85.
            (value / 2.20462).toString()
        }
    }

    @Stable
    private fun getHeightWeightResult() =
        list.find { it.type == OnBoardType.HeightAndWeight }?.result as OnBoardHeightWeightResultModel

    fun getGoalType(): OnBoardGoalType =
        list.find { it.type == OnBoardType.Goal }?.result as OnBoardGoalType

    @Stable
    fun getGoalOffset(): Float {
        // The desired weight is stored as text, so a page value that does not parse as a number
        // throws here. The difference stays in the user's unit, as init reads it back: 75 desired
        // against 80 gives -5.
        val desiredWeight = getValue(OnBoardType.DesiredWeight).toString().toFloat()
        return desiredWeight - getHeightWeightResult().weight
    }

    fun generatesGoals(onResult: (exception: Throwable?) -> Unit) {
        // The gender factor comes from the saved userData, as in the BMR step.
        val genderFactor = if (_uiState.value.userData.gender == "Male") {
            1.0
        } else 0.75
        // Constants
        val caloriesPerPound = 3500

        // Map goal rates to weight loss/gain per week
        val goalRate = getValue(OnBoardType.GoalTime).toString().toFloat()
        // The goal rate is scaled by 2.20462 to pounds a week. A rate of 0.5 gives 1.10231 lbs,
        // and with 3500 / 7 = 500 that makes about 551.2 kcal a day.
        val poundsPerWeek = goalRate * 2.20462


        // Convert weight to pounds if in kg
        val weightInPounds = if (getHeightWeightResult().isMetric) {
            getHeightWeightResult().weight * LBS_PER_KG // convert kg to lbs
        } else {
            getHeightWeightResult().weight
        }

        // Calculate daily calorie offset for the target goal rate
        val calorieOffset = poundsPerWeek * (caloriesPerPound / 7.0) // per day offset

        // Calculate how long it will take to reach the goal weight
        val goalOffset = getGoalOffset()
        val totalWeightDifference = abs(goalOffset) * if (getHeightWeightResult().isMetric) LBS_PER_KG else 1f
        // Days to goal are pounds to change times 3500 over the daily offset. 11.02 lbs at 551.2
        // kcal a day gives 11.02 * 3500 / 551.2 ≈ 70 days. A zero rate with a zero difference
        // gives 0 * infinity, which is NaN, so one day is added instead.
        val daysToGoal =
            totalWeightDifference * (caloriesPerPound / calorieOffset) // total days to goal

        // Calculate the date when the goal will be reached
        val calendar = Calendar.getInstance()
        calendar.add(
            Calendar.DATE,
            if (daysToGoal.isNaN()) 1 else daysToGoal.roundToInt()
        ) // Add the days to goal

        val goalDate = calendar.time

        val tdee = generateDailyCalorieExpenditure()
        // Calculate daily calorie and macro needs for maintenance
        var maintenanceCalories = tdee

        // Adjust maintenance calories based on goal; an offset of 0 (Maintain) changes nothing
        if (goalOffset > 0) {
            // Gaining weight: increase daily calorie intake by the calculated offset
            maintenanceCalories += calorieOffset
        } else if (goalOffset < 0) {
            // Losing weight: decrease daily calorie intake by the calculated offset
            maintenanceCalories -= calorieOffset
        }

        // Protein allocation based on weight in pounds, plus a share of the calorie adjustment
        val adjustedCalories = (maintenanceCalories - tdee)
        // Protein is rounded-up body weight in pounds times the gender factor, plus 5% of the
        // calorie adjustment. A male at 176.37 lbs who is losing gives 177 - 27.56 = 149.44 g.
        val proteinInGrams = ceil(genderFactor * weightInPounds) + adjustedCalories * 0.05
        val proteinCalories = proteinInGrams * 4 // 4 calories per gram of protein

        // Macro allocations
        val fatCalories = 0.25 * maintenanceCalories
        // Fat is always a quarter of the adjusted calories, and carbohydrates take whatever
        // protein and fat leave.
        val fatInGrams = fatCalories / 9 // 9 calories per gram of fat

        // Carbohydrates allocation based on remaining calories
        val carbohydratesCalories =
            maintenanceCalories - (proteinCalories + 9 * fatInGrams) // Remaining calories for carbs
        val carbohydratesInGrams = carbohydratesCalories / 4 // 4 calories per gram of carbohydrates

        _uiState.update {
            // toInt truncates toward zero, so fractions of calories and grams are dropped.
            it.copy(
                userData = it.userData.copy(
                    workout_amount = getValue(OnBoardType.Workouts).toString(),
                    goal_offset = getGoalOffset(),
                    goal_rate = getValue(OnBoardType.GoalTime).toString().toFloat(),
                    height = getHeightWeightResult().height,
                    weight = getHeightWeightResult().weight,
                    calories = maintenanceCalories.toInt(),
                    carbs = carbohydratesInGrams.toInt(),
                    protein = proteinInGrams.toInt(),
                    fats = fatInGrams.toInt()
                )
            )
        }
        saveUserData(_uiState.value.userData, onResult)
    }

    private fun generateDailyCalorieExpenditure(): Double {
        // The page list has no Gender page, so the gender comes from the saved userData.
        val personalBMR = if (_uiState.value.userData.gender == "Male") {
            88.362 + (13.397 * getWeightInKG(
                getHeightWeightResult().weight,
                getHeightWeightResult().isMetric
            )) +
                    (4.799 * getHeightInCm(
                        getHeightWeightResult().height,
                        getHeightWeightResult().isMetric
                    )) -
                    (5.677 * getAge(_uiState.value.userData.dob))
        } else {
            447.593 + (9.247 * getWeightInKG(
                getHeightWeightResult().weight,
                getHeightWeightResult().isMetric
            )) +
                    (3.098 * getHeightInCm(
                        getHeightWeightResult().height,
                        getHeightWeightResult().isMetric
                    )) -
                    (4.330 * getAge(_uiState.value.userData.dob))
        }

        // Scale the BMR by the activity level
        val workoutWise: Double =
            when (getValue(OnBoardType.Workouts).toString()) {
                "low" -> personalBMR
                "medium" -> personalBMR * 1.2 // Sedentary
                else -> personalBMR * 1.375 // Light Activity
            }
        // Any Workouts value other than "low" or "medium", including an empty one, gets the 1.375
        // factor.
        return workoutWise
    }

    @Stable
    private fun getAge(dob: String): Int {
        if (dob.isEmpty()) {
            return 0
        }
        // Whole years, counting this year only once the birthday has come.
        return getUserAge(dob).toInt()
    }

    override fun addUserDataListener(onError: (Throwable?) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun removeUserDataListener() {
        TODO("Not yet implemented")
    }

    override fun getUserData(onError: (Throwable?) -> Unit, onSuccess: (UserData?) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun saveUserData(data: UserData, onResult: (exception: Throwable?) -> Unit) {
        // With no signed-in user, nothing is saved and onResult is never called.
        Firebase.auth.currentUser?.let {
            try {
                // The catch sees exceptions thrown while starting the write; the task reports the
                // write's own failure.
                getUserDataCollection().document(it.uid).set(data)
                    .addOnCompleteListener {
                        onResult(it.exception)
                    }
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    override fun updateUserData(data: UserData, onResult: (exception: Throwable?) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun deleteUserData(onResult: (exception: Throwable?) -> Unit) {
        TODO("Not yet implemented")
    }

    private val _state = MutableStateFlow(SignInState())
    val state: StateFlow<SignInState> = _state.asStateFlow()
}
