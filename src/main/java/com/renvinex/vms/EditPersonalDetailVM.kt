/*
 * Backs an editor for a single personal-detail field, chosen by the "type" argument. The user
 * record arrives as JSON under "user", and an optional starting value under "defaultValue". The
 * record is parsed once, and the class also builds picker option lists and the screen title.
 */
package com.renvinex.vms

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.renvinex.google.firestore.models.UserData
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class EditPersonalDetailVM(savedStateHandle: SavedStateHandle) : ViewModel() {
    private val user: String = checkNotNull(savedStateHandle["user"])
    /**
     * Both required arguments throw IllegalStateException at construction if missing, while
     * defaultValue may be null.
     */
    val type: String = checkNotNull(savedStateHandle["type"])
    val defaultValue = savedStateHandle.get<String?>("defaultValue")
    private val _userData: MutableStateFlow<UserData> = MutableStateFlow(UserData())
    val userData = _userData.asStateFlow()
    init {
        _userData.update {
            Gson().fromJson(user, UserData::class.java)
        }
    }

    /**
     * The range is inclusive, so (1, 3, "kg") gives "1 kg", "2 kg", "3 kg". A blank type gives
     * bare numbers, and max below min gives an empty list.
     */
    fun getListWithType(min: Int, max: Int, type: String) = buildList<String> {
        for (i in min..max)
        {
            if (type.isBlank())
                add("$i")
            else
                add("$i $type")
        }
    }

    fun getTitle(): String{
        // Any type other than these five keys yields the title "Error".
        return when(type){
            "weight" -> "Set Weight"
            "dob" -> "Set Birthday"
            "gender" -> "Set Gender"
            "goal" -> "Edit Weight Goal"
            "height_weight" -> "Set Height & Weight"
            else -> "Error"
        }
    }
}
