/*
 * Edits one part of the signed-in user's data on a local copy of that data. The view model's type
 * string chooses which part. Each wheel or choice writes a changed copy into user. Save hands that
 * copy to MainVM.updateUserData and closes the screen; leaving any other way keeps MainVM's data
 * as it was. Wheel wraps the picker: it starts on the entry whose text equals the given text, and
 * it reports the text under the selector once scrolling stops. The handlers parse that text back
 * into numbers.
 */
package com.renvinex.screens.main.pages.settings.personalDetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.appsaint.wheelpicker.WheelPickerDefaults
import com.appsaint.wheelpicker.WheelTextPicker
import com.renvinex.extensions.metricToImperialHeight
import com.renvinex.extensions.toFeetInchHeight
import com.renvinex.screens.editMeal.pages.BackTopBar
import com.renvinex.screens.onboard.pages.removeAndFloat
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.darkGrey
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.white
import com.renvinex.vms.EditPersonalDetailVM
import com.renvinex.vms.MainVM
import com.renvinex.widgets.CAIElevatedButton
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Edits the detail that the route's type names; Save stores the changed user data, Back drops it.
 */
@Composable
fun EditPersonalDetail(
    navController: NavController,
    mainVM: MainVM,
    viewModel: EditPersonalDetailVM = viewModel()
) {
    val userData by viewModel.userData.collectAsState()
    // remember keeps the value userData had on first composition, so later emissions of the view
    // model's flow do not reset the edits. Only the handlers below change user.
    var user by remember { mutableStateOf(userData) }
    // Read on each composition. It decides both the unit text and which ranges the wheels offer.
    val isMetric = SessionManager.getBoolean(SessionKey.IsMetric)
    val unit = if (isMetric) "kg" else "lb"
    // Metric offers 20 to 360 kg, otherwise 40 to 800 lb. The current-weight and goal wheels share
    // this list.
    val weights = if (isMetric) viewModel.getListWithType(20, 360, unit) else viewModel.getListWithType(40, 800, unit)
    // Save does not wait for the write. updateUserData puts the data into MainVM's state at once,
    // so the screen underneath already shows it.
    Scaffold(
        topBar = {
            BackTopBar(viewModel.getTitle(), navController)
        },
        bottomBar = {
            CAIElevatedButton(
                modifier = Modifier.fillMaxWidth().padding(15.dp),
                onClick = {
                    mainVM.updateUserData(user) {}
                    navController.popBackStack()
                },
                text = "Save",
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding).padding(15.dp).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(40.dp))
            // A type with no branch here shows only the title and Save, and Save then stores the
            // copy unchanged.
            when (viewModel.type) {
                // A new weight keeps the goal weight where it was.
                "weight" -> Wheel(weights, "${userData.weight.roundToInt()} $unit") {
                    // removeAndFloat strips the unit from the picked text, leaving the number.
                    val weight = removeAndFloat(it, unit)
                    // Example: weight 80 and goal_offset -10 (goal 70). Picking 78 gives
                    // goal_offset 80 - 10 - 78 = -8, so weight plus offset is still 70. It reads
                    // user, not userData, so several picks in a row each keep the same goal.
                    user = user.copy(weight = weight, goal_offset = user.weight + user.goal_offset - weight)
                }
                "goal" -> Wheel(weights, "${(userData.weight + userData.goal_offset).roundToInt()} $unit") {
                    // The goal is stored as an offset from the weight: picking 70 with weight 80
                    // stores -10.
                    user = user.copy(goal_offset = removeAndFloat(it, unit) - user.weight)
                }
                "height_weight" -> Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                    if (isMetric) {
                        // Metric heights run from 60 to 275 cm and are stored as the parsed
                        // number.
                        Wheel(viewModel.getListWithType(60, 275, "cm"), "${userData.height.roundToInt()} cm") {
                            user = user.copy(height = removeAndFloat(it, "cm"))
                        }
                    } else {
                        // The labels come from the same conversion as the start text. The wheel
                        // finds the stored height only when it converts to one of these labels.
                        val heights = (12..96).map { it.toFloat().metricToImperialHeight() }
                        Wheel(heights, userData.height.metricToImperialHeight()) {
                            // toFeetInchHeight turns the picked label back into the stored height
                            // value.
                            user = user.copy(height = it.toFeetInchHeight())
                        }
                    }
                    // Shown beside the height wheel. This wheel changes only the weight and leaves
                    // goal_offset as it is, unlike the weight editor above.
                    Wheel(weights, "${userData.weight.roundToInt()} $unit") {
                        user = user.copy(weight = removeAndFloat(it, unit))
                    }
                }
                "dob" -> {
                    // Parses dob as day/month/year with "/" between them; an empty dob counts as
                    // 01/01/2000. It reads user on each call, so each wheel builds on what the
                    // others picked.
                    fun date() = user.dob.ifEmpty { "01/01/2000" }.split("/").map { it.toInt() }
                    // Each wheel replaces its part (day, month or year) of the date picked so far.
                    fun pick(part: Int, value: String) {
                        // Example: dob "05/03/1990" and pick(1, "11") give day 5, month 11, year
                        // 1990.
                        val (day, month, year) = date().toMutableList().apply { set(part, value.toInt()) }
                        // Locale.ROOT keeps ASCII digits. Day and month are padded to two digits,
                        // so the result reads "05/11/1990" and parses the same way in date().
                        user = user.copy(dob = String.format(Locale.ROOT, "%02d/%02d/%d", day, month, year))
                    }
                    // These start texts are unpadded numbers, matching the lists built with an
                    // empty unit.
                    val (day, month, year) = date()
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Wheel(viewModel.getListWithType(1, 31, ""), "$day") { pick(0, it) }
                        Wheel(viewModel.getListWithType(1, 12, ""), "$month") { pick(1, it) }
                        // Years run from 1900 to the current year at composition time.
                        Wheel(viewModel.getListWithType(1900, Calendar.getInstance().get(Calendar.YEAR), ""), "$year") { pick(2, it) }
                    }
                }
                "gender" -> listOf("Male", "Female", "Other").forEach { gender ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 10.dp)
                            .height(58.dp)
                            .background(if (user.gender == gender) black else grey, RoundedCornerShape(10.dp))
                            .clickable { user = user.copy(gender = gender) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The chosen gender shows white on black, the rest black on grey, matching
                        // the box background above.
                        Text(gender, color = if (user.gender == gender) white else black, fontSize = 18.sp)
                    }
                }
            }
        }
    }
}

/**
 * Five rows show at once in a 110 by 150 dp box. The start index comes from equal text, so
 * selected must be built in the same form as the list entries.
 */
@Composable
private fun Wheel(texts: List<String>, selected: String, onPick: (String) -> Unit) {
    WheelTextPicker(
        startIndex = texts.indexOf(selected),
        size = DpSize(110.dp, 150.dp),
        texts = texts,
        rowCount = 5,
        selectorProperties = WheelPickerDefaults.selectorProperties(
            shape = RoundedCornerShape(5.dp),
            color = darkGrey,
            border = null,
        ),
        onScrollFinished = { onPick(texts[it]) },
    )
}
