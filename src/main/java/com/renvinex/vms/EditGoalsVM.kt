/*
 * Holds the editing state for four daily nutrition goals: calories, protein, carbs and fats. The
 * user record arrives as JSON under the "user" argument and is parsed once. That record seeds a
 * four-row list and a UiState holding the numbers being edited. updateValue keeps each row's text
 * and its parsed number in step, and isShowUpdateButtons compares the edits with the saved values.
 * updateGoals copies UiState back into the record and writes it to Firestore, while revertList and
 * updateUser rebuild the list and UiState from the current record.
 */
package com.renvinex.vms

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.renvinex.R
import com.renvinex.google.firestore.models.UserData
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.blue
import com.renvinex.ui.theme.orange
import com.renvinex.ui.theme.red
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import java.io.Serializable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class EditGoalsVM(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * checkNotNull throws IllegalStateException when the argument is absent, so construction fails
     * instead of showing empty goals.
     */
    private val user: String = checkNotNull(savedStateHandle["user"])
    private val _userData: MutableStateFlow<UserData> = MutableStateFlow(UserData())
    private val _uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState())

    val userData: StateFlow<UserData> = _userData.asStateFlow()
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private val _itemList: MutableStateFlow<SnapshotStateList<Quintuple>> =
        MutableStateFlow(mutableStateListOf())
    val itemList: StateFlow<SnapshotStateList<Quintuple>> = _itemList.asStateFlow()

    private val fireStore: FirebaseFirestore

    init {
        _userData.update {
            Gson().fromJson(user, UserData::class.java)
        }
        // Parsing must come before populateList so the rows read the passed-in record rather than
        // the empty UserData default.
        populateList()
        fireStore = FirebaseFirestore.getInstance()
    }

    private fun populateList(){
        // The same SnapshotStateList instance is cleared and refilled in place and never
        // reassigned, so the StateFlow itself does not emit; Compose sees the change through the
        // list.
        _itemList.value.clear()
        _uiState.update { it.copy(calories = 0, protein = 0, carbs = 0, fats = 0, itemList = emptyList()) }
        _userData.value.apply {
            // This order fixes the indices updateValue switches on: 0 calories, 1 protein, 2
            // carbs, 3 fats.
            _itemList.value.add(
                Quintuple("Calorie goal", calories, black, R.drawable.ic_calories, calories.toString()))
            _itemList.value.add(
                Quintuple("Protein goal", protein, red, R.drawable.ic_protein, protein.toString()))
            _itemList.value.add(
                Quintuple("Carb goal", carbs, orange, R.drawable.ic_carbs, carbs.toString()))
            _itemList.value.add(
                Quintuple("Fat goal", fats, blue, R.drawable.ic_fats, fats.toString()))
            // UiState keeps a reference to the same list instance as itemList, so later in-place
            // edits show through both.
            _uiState.update {UiState(calories, protein, carbs, fats, _itemList.value)}
        }
    }

    fun updateValue(index: Int, text: String) {
        // Quintuple is immutable, so the row is copied with the new text; removing and re-adding
        // at the same index keeps the row order.
        val quintuple = itemList.value[index].copy(updatedValue = text)
        _itemList.value.removeAt(index)
        _itemList.value.add(index, quintuple)
        // Empty text falls back to the saved goal: with protein saved as 120, clearing the field
        // sets uiState.protein to 120 while the row still shows "". Text that is not an integer
        // makes toInt throw NumberFormatException.
        when (index) {
            0 -> _uiState.update {
                it.copy(calories = text.ifEmpty { _userData.value.calories.toString() }.toInt(), itemList = _itemList.value)
            }
            1 -> _uiState.update {
                it.copy(protein = text.ifEmpty { _userData.value.protein.toString() }.toInt(), itemList = _itemList.value)
            }
            2 -> _uiState.update {
                it.copy(carbs = text.ifEmpty { _userData.value.carbs.toString() }.toInt(), itemList = _itemList.value)
            }
            3 -> _uiState.update {
                it.copy(fats = text.ifEmpty { _userData.value.fats.toString() }.toInt(), itemList = _itemList.value)
            }
        }
    }

    /**
     * Returns true if any row's text differs from its saved number as a string: "2000" matches
     * 2000, but "" or "02000" does not.
     */
    fun isShowUpdateButtons(): Boolean{
        var checkValue = false
        _itemList.value.forEach {item ->
            if(item.updatedValue != item.value.toString())
                checkValue = true
        }
        return checkValue
    }

    fun revertList(){
        populateList()
        _uiState.update { it.copy(
            calories = userData.value.calories,
            protein = userData.value.protein,
            carbs = userData.value.carbs,
            fats = userData.value.fats
        ) }
    }

    private fun getUserDataCollection(): CollectionReference {
        return fireStore.collection("user_data")
    }

    /**
     * The record is updated from UiState before set(), so the write carries the edited numbers.
     * With no signed-in user the local record still changes, but onResult is never called.
     */
    fun updateGoals(onResult: (Throwable?) -> Unit) {
        _userData.update {
            it.copy(
                calories = _uiState.value.calories,
                carbs = _uiState.value.carbs,
                fats = _uiState.value.fats,
                protein = _uiState.value.protein
            )
        }
        val user = Firebase.auth.currentUser
        user?.let { currentUser ->
            try {
                getUserDataCollection().document(currentUser.uid).set(userData.value)
                .addOnCompleteListener {
                    // This listener runs on completion whether or not the write succeeded, and
                    // hands on the write's failure, if any.
                    onResult(it.exception)
                }
            } catch (e: Exception) {
                // Exceptions thrown while building the write are reported through the same
                // callback as task failures.
                onResult(e)
            }
        }
    }

    fun updateUser(userInfo: UserData) {
        _userData.update {
            userInfo
        }
        // Rebuilding from the new record discards any unsaved edits.
        revertList()
    }

    data class UiState(
        val calories: Int = 0,
        val protein: Int = 0,
        val carbs: Int = 0,
        val fats: Int = 0,
        val itemList: List<Quintuple> = emptyList()
    )

    /**
     * Holds a display label, the saved goal, a tint, a drawable resource id and the text currently
     * in the edit field.
     */
    data class Quintuple(
        val title: String,
        val value: Int,
        val color: Color,
        val symbol: Int,
        val updatedValue: String
    ): Serializable {
        // Items are compared by their edited value only
        override fun equals(other: Any?): Boolean {
            // Two rows such as "Protein goal" and "Carb goal" that both hold "50" are equal, so
            // indexOf returns the first of them.
            return other is Quintuple && other.updatedValue.compareTo(updatedValue) == 0
        }

        override fun hashCode(): Int {
            // Built from the same field as equals, so equal rows always share a hash.
            return updatedValue.hashCode()
        }

        override fun toString(): String {
            return "($title, $value, $color, $symbol, $updatedValue)"
        }
    }
}
