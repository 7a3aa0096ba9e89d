/*
 * Keeps Main's state in one StateFlow of UiState. Firestore listeners fill it from the signed-in
 * user's document under user_data and its food_data and saved_meals subcollections. Nutrition
 * requests go through FoodRepository, whose addFoodData is observed from init until onCleared.
 * Each successful result is saved as a meal keyed by its createdDate, and the day listener reads
 * it back into foodList. Firestore methods do nothing when no user is signed in. foodDataListener
 * must run before selectDate or logSavedMeal can report errors, as it sets the error callback they
 * reuse.
 */
package com.renvinex.vms

import android.Manifest
import android.content.Context
import android.util.Base64
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.ktx.Firebase
import com.renvinex.MainActivity
import com.renvinex.extensions.toDisplayText
import com.renvinex.extensions.toRecordDate
import com.renvinex.google.firestore.interfaces.FoodDataService
import com.renvinex.google.firestore.interfaces.UserDataService
import com.renvinex.google.firestore.models.FoodNutritionData
import com.renvinex.google.firestore.models.UserData
import com.renvinex.models.BottomNavModel
import com.renvinex.repos.FoodRepository
import com.renvinex.retrofit.Response
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.screens.main.enums.MainPageType
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Main's state: the signed-in user's data, the selected day's meals, the streak, saved meals and
 * the nutrition requests that add meals.
 */
class MainVM : ViewModel(), UserDataService, FoodDataService {
    /**
     * Every field has a default, so the first state is an empty user with no meals, no pending
     * request and a streak of 0.
     */
    data class UiState(
        val userData: UserData = UserData(),
        /** The selected day's meals, newest first. */
        val foodList: List<FoodNutritionData> = listOf(),
        /** The entry of the latest nutrition request while it runs or after it failed. */
        val pendingFood: FoodNutritionData? = null,
        /** Calories eaten on each day with a logged meal, by record date. */
        val caloriesByDay: Map<Int, Int> = mapOf(),
        val streakCount: Int = 0,
        val savedMeals: List<FoodNutritionData> = listOf(),
    ) {
        // Meals are equal when their createdDate is, whatever they hold, so states are compared
        // by identity: every update reaches the screens.
        override fun equals(other: Any?): Boolean = this === other

        /**
         * Matches the identity equals, so equal states always share a hash.
         */
        override fun hashCode(): Int = System.identityHashCode(this)
    }

    private val fireStore = FirebaseFirestore.getInstance()
    private val foodRepository = FoodRepository()
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * This order gives the indexes that currentIndex and BottomNav use: 0 Home, 1 Analytics, 2
     * Settings.
     */
    val bottomNavList = listOf(
        BottomNavModel("Home", Icons.Filled.Home, MainPageType.Home),
        BottomNavModel("Analytics", Icons.Filled.DateRange, MainPageType.Analytics),
        BottomNavModel("Settings", Icons.Filled.Settings, MainPageType.Settings),
    )
    val currentIndex = mutableIntStateOf(0)
    /**
     * The day whose meals are listened to and on which new and logged meals are recorded. Change
     * it through selectDate so the listener follows.
     */
    val selectedDate = mutableStateOf(Date())
    val showAddFoodSheet = mutableStateOf(false)
    val showAddFoodOptionSheet = mutableStateOf(false)
    val showStreakDialog = mutableStateOf(false)
    /**
     * Set together with showStreakDialog when the first history shows a broken streak.
     */
    val lostStreakIfAny = mutableStateOf(false)

    private var userDataRegistration: ListenerRegistration? = null
    private var dayRegistration: ListenerRegistration? = null
    private var historyRegistrations: List<ListenerRegistration> = listOf()
    /**
     * The error callback from the latest foodDataListener call, and a no-op until then. The
     * observer, selectDate and logSavedMeal reuse it.
     */
    private var onFoodError: (Throwable) -> Unit = {}
    /**
     * Set by the first history snapshot and never reset, so the lost-streak check runs once per
     * view model.
     */
    private var streakChecked = false

    /**
     * Loading and Error both keep the response's entry as pendingFood, so a failed request stays
     * visible. Success clears it and saves the meal, passing the response tag as the savedFrom
     * value.
     */
    private val foodObserver = Observer<Response<FoodNutritionData>?> { response ->
        when (response) {
            is Response.Loading, is Response.Error -> _uiState.update { it.copy(pendingFood = response.data) }
            is Response.Success -> {
                _uiState.update { it.copy(pendingFood = null) }
                // A fix is applied by the meal's edit screen, which saves it with the meal.
                if (response.tag != "fix") response.data?.let { saveFoodData(it, onFoodError, response.tag) }
            }
            // A null value is ignored.
            null -> {}
        }
    }

    init {
        // observeForever has no lifecycle owner, so the observer stays registered until onCleared
        // removes it.
        foodRepository.addFoodData.observeForever(foodObserver)
    }

    /**
     * Removing the observer and every Firestore registration stops callbacks into a cleared view
     * model.
     */
    override fun onCleared() {
        foodRepository.addFoodData.removeObserver(foodObserver)
        removeFoodDataListener()
        removeUserDataListener()
    }

    private fun getUserDataCollection() = fireStore.collection("user_data")

    /**
     * Meals live under user_data/uid/food_data, one document per meal.
     */
    private fun foodCollection(uid: String) = getUserDataCollection().document(uid).collection("food_data")

    private fun savedMealCollection(uid: String) = getUserDataCollection().document(uid).collection("saved_meals")

    /**
     * Removes any earlier registration first, so at most one user-data listener runs.
     */
    override fun addUserDataListener(onError: (Throwable?) -> Unit) {
        val uid = Firebase.auth.currentUser?.uid ?: return
        userDataRegistration?.remove()
        userDataRegistration = getUserDataCollection().document(uid).addSnapshotListener { value, error ->
            if (error != null) onError(error)
            // A missing document gives null here and leaves userData as it was. An error is
            // reported, and a null value is skipped.
            value?.toObject(UserData::class.java)?.let { data -> _uiState.update { it.copy(userData = data) } }
        }
    }

    override fun removeUserDataListener() {
        userDataRegistration?.remove()
        userDataRegistration = null
    }

    /**
     * onSuccess gets null when the document does not exist. With no signed-in user, neither
     * callback runs.
     */
    override fun getUserData(onError: (Throwable?) -> Unit, onSuccess: (UserData?) -> Unit) {
        val uid = Firebase.auth.currentUser?.uid ?: return
        getUserDataCollection().document(uid).get()
            .addOnSuccessListener { onSuccess(it.toObject(UserData::class.java)) }
            .addOnFailureListener(onError)
    }

    override fun saveUserData(data: UserData, onResult: (exception: Throwable?) -> Unit) {
        val uid = Firebase.auth.currentUser?.uid ?: return
        // set replaces the whole document with data; onResult gets null on success.
        getUserDataCollection().document(uid).set(data).addOnCompleteListener { onResult(it.exception) }
    }

    /**
     * The state changes before the write, so screens show the new data at once, whatever the
     * write's outcome and even with no user signed in.
     */
    override fun updateUserData(data: UserData, onResult: (exception: Throwable?) -> Unit) {
        _uiState.update { it.copy(userData = data) }
        saveUserData(data, onResult)
    }

    /**
     * Deletes the user's meals, saved meals and user data.
     */
    override fun deleteUserData(onResult: (exception: Throwable?) -> Unit) {
        // Firestore does not delete subcollections together with their parent document, so each
        // meal and saved meal is read and deleted on its own.
        val uid = Firebase.auth.currentUser?.uid ?: return
        val userDocument = getUserDataCollection().document(uid)
        // If either read fails, nothing is deleted and onResult gets that failure. Otherwise it
        // gets a failure from the deletes, or null when all succeed.
        Tasks.whenAllSuccess<QuerySnapshot>(listOf(foodCollection(uid).get(), savedMealCollection(uid).get()))
            .onSuccessTask { snapshots ->
                Tasks.whenAll(snapshots.flatMap { it.documents }.map { it.reference.delete() } + userDocument.delete())
            }
            .addOnCompleteListener { onResult(it.exception) }
    }

    /**
     * Listens to the meals of date's day; the first call also listens to all meals (for the
     * streak and the overview) and to the saved meals.
     */
    override fun foodDataListener(date: Date, onError: (Throwable) -> Unit) {
        val uid = Firebase.auth.currentUser?.uid ?: return
        onFoodError = onError
        // Replaces the previous day's listener, so only one day is watched.
        dayRegistration?.remove()
        // Matches meals whose recordDate equals the record date of date's day.
        dayRegistration = foodCollection(uid).whereEqualTo("recordDate", date.toRecordDate())
            .addSnapshotListener { value, error ->
                if (error != null) onError(error)
                value?.let { snapshot ->
                    val meals = snapshot.toObjects(FoodNutritionData::class.java).sortedByDescending { it.createdDate }
                    _uiState.update { it.copy(foodList = meals) }
                }
            }
        // The history and saved-meal listeners are set once and survive date changes. Their errors
        // go to the onError of the call that created them. removeFoodDataListener empties the
        // list, so the next call sets them again.
        if (historyRegistrations.isEmpty()) {
            historyRegistrations = listOf(
                foodCollection(uid).addSnapshotListener { value, error ->
                    if (error != null) onError(error)
                    value?.let { updateHistory(it.toObjects(FoodNutritionData::class.java)) }
                },
                savedMealCollection(uid).addSnapshotListener { value, error ->
                    if (error != null) onError(error)
                    value?.let { snapshot ->
                        _uiState.update { it.copy(savedMeals = snapshot.toObjects(FoodNutritionData::class.java)) }
                    }
                },
            )
        }
    }

    override fun removeFoodDataListener() {
        dayRegistration?.remove()
        dayRegistration = null
        historyRegistrations.forEach { it.remove() }
        historyRegistrations = listOf()
    }

    override fun saveFoodData(data: FoodNutritionData, onResult: (Throwable) -> Unit, type: String) {
        val uid = Firebase.auth.currentUser?.uid ?: return
        // The createdDate string is the document ID, so saving a meal with the same createdDate
        // overwrites it. type is stored as savedFrom, and only failures are reported.
        foodCollection(uid).document(data.createdDate.toString()).set(data.copy(savedFrom = type))
            .addOnFailureListener(onResult)
    }

    private fun updateHistory(meals: List<FoodNutritionData>) {
        // Example: meals of 300 and 500 calories on one record date and 400 on another give two
        // entries, 800 and 400.
        val caloriesByDay = meals.groupBy { it.recordDate }.mapValues { (_, dayMeals) -> dayMeals.sumOf { it.calories } }
        val streak = streakCount(caloriesByDay.keys)
        _uiState.update { it.copy(caloriesByDay = caloriesByDay, streakCount = streak) }
        // A streak that ended before yesterday is told once, when Main first gets the meals.
        if (!streakChecked) {
            streakChecked = true
            if (streak == 0 && caloriesByDay.isNotEmpty()) {
                lostStreakIfAny.value = true
                showStreakDialog.value = true
            }
        }
    }

    /**
     * Days in a row with a logged meal, counted back from today, or from yesterday while today
     * has none yet.
     */
    private fun streakCount(days: Set<Int>): Int {
        // Example: meals yesterday and the day before but none today give 2, counted from
        // yesterday. A meal today with none yesterday gives 1.
        val day = Calendar.getInstance()
        // With no meal today the count starts at yesterday, so a streak does not drop to 0 before
        // today's first meal.
        if (day.time.toRecordDate() !in days) day.add(Calendar.DATE, -1)
        var count = 0
        // Stops at the first day without a meal; an empty set gives 0.
        while (day.time.toRecordDate() in days) {
            count++
            day.add(Calendar.DATE, -1)
        }
        return count
    }

    fun selectDate(date: Date) {
        // Only the day listener moves; the history and saved-meal listeners stay.
        selectedDate.value = date
        foodDataListener(date, onFoodError)
    }

    /**
     * The 28 days up to tomorrow in weeks, newest week and newest day first.
     */
    fun findLast28DatesIncludingTomorrow(): List<List<Date>> {
        // Starts at tomorrow. Each step takes day.time, a new Date, before moving back one day, so
        // later steps do not change earlier entries.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        // 28 dates from tomorrow back to 26 days ago, split into four lists of seven. The first
        // list holds tomorrow down to five days ago.
        return List(28) {
            day.time.also { day.add(Calendar.DATE, -1) }
        }.chunked(7)
    }

    private fun displayWeight(weight: Float): String {
        // The unit text follows the session's metric setting at call time; the number is shown as
        // stored.
        val unit = if (SessionManager.getBoolean(SessionKey.IsMetric)) "kg" else "lbs"
        return "${weight.toDisplayText()} $unit"
    }

    fun displayLastWeight(): String = displayWeight(_uiState.value.userData.weight)

    /**
     * The goal weight is weight plus goal_offset: 80 and -10 show as 70 with the unit.
     */
    fun displayGoalWeight(): String = _uiState.value.userData.run { displayWeight(weight + goal_offset) }

    /**
     * context must be MainActivity; the cast throws for any other context.
     */
    fun getCameraPermission(context: Context, onGranted: () -> Unit, onDenied: () -> Unit) {
        (context as MainActivity).requestPermission(Manifest.permission.CAMERA) { granted ->
            if (granted) onGranted() else onDenied()
        }
    }

    /**
     * NO_WRAP gives a single line without line breaks.
     */
    private fun File.toBase64() = Base64.encodeToString(readBytes(), Base64.NO_WRAP)

    /**
     * The result arrives through addFoodData and foodObserver. The request carries selectedDate as
     * it is when the coroutine starts.
     */
    fun callGetNutritionDataFromImage(file: File) {
        viewModelScope.launch { foodRepository.getNutritionDataFromImage(file.toBase64(), selectedDate.value) }
    }

    fun callNutritionFromLabel(file: File) {
        viewModelScope.launch { foodRepository.getNutritionFromLabel(file.toBase64(), selectedDate.value) }
    }

    fun callGetNutritionDataFromBarcode(file: File, barcode: String) {
        // Unlike the image and label calls, the barcode call passes the file itself rather than
        // its Base64 text.
        viewModelScope.launch { foodRepository.getNutritionDataFromBarcode(file, barcode, selectedDate.value) }
    }

    fun callGetNutritionDataFromManually(food: String) {
        viewModelScope.launch { foodRepository.getNutritionDataFromManually(food, selectedDate.value) }
    }

    fun getFixedFoodData(food: FoodNutritionData, issue: String, onSuccess: (FoodNutritionData) -> Unit) {
        viewModelScope.launch { foodRepository.getFixedFoodData(food, issue, onSuccess) }
    }

    /**
     * Saves the meal to the saved meals, or removes it when it is saved already. The state
     * changes at once, as no listener may be running while Main is closed.
     */
    fun toggleSavedMeal(food: FoodNutritionData) {
        val uid = Firebase.auth.currentUser?.uid ?: return
        val document = savedMealCollection(uid).document(food.createdDate.toString())
        // Membership uses the meal's equals, which goes by createdDate as UiState's comment says.
        // That matches the document ID built from createdDate.
        val saved = food in _uiState.value.savedMeals
        // The minus removes the first equal entry; the plus appends.
        _uiState.update { it.copy(savedMeals = if (saved) it.savedMeals - food else it.savedMeals + food) }
        // The write's result is not reported.
        if (saved) document.delete() else document.set(food)
    }

    /**
     * Logs a copy of a saved meal for the selected day.
     */
    fun logSavedMeal(food: FoodNutritionData) {
        // A new createdDate makes a new document, so logging the same saved meal twice gives two
        // meals; savedFrom is "saved".
        saveFoodData(
            food.copy(createdDate = Date().time, recordDate = selectedDate.value.toRecordDate()),
            onFoodError,
            "saved"
        )
    }

    /**
     * Deletes the user's data and account, signs out, forgets the session and opens Intro.
     */
    fun deleteLogoutFirebase(navController: NavController) {
        // The listeners go first, so the deletes below reach no listener of this view model.
        removeFoodDataListener()
        removeUserDataListener()
        // Runs whatever deleteUserData reports, so the user is signed out even when a delete
        // failed.
        deleteUserData {
            // The account is deleted while still signed in, before signOut clears currentUser.
            Firebase.auth.currentUser?.delete()
            Firebase.auth.signOut()
            SessionManager.clear()
            navController.navigate(path(Routes.Intro)) {
                // popUpTo the graph's id with inclusive clears the whole back stack, so Intro is
                // the only screen left.
                popUpTo(navController.graph.id) { inclusive = true }
            }
        }
    }
}
