/*
 * Lists the goals in EditGoalsVM.itemList, each with a tinted icon and a number field showing
 * item.updatedValue. Edits reach the view model through updateValue by list index. Revert and Done
 * appear while isShowUpdateButtons is true, and Done pops the screen only from updateGoals'
 * callback. Auto Generate Goals opens the generator with the current user data appended to the
 * route, and the JSON it hands back is parsed with Gson and passed to updateUser.
 */
package com.renvinex.screens.main.pages.settings.editGoals

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.gson.Gson
import com.renvinex.extensions.GetOnceResult
import com.renvinex.google.firestore.models.UserData
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.screens.editMeal.pages.BackTopBar
import com.renvinex.vms.EditGoalsVM
import com.renvinex.widgets.CAIElevatedButton
import com.renvinex.widgets.CAIOutlinedButton

/**
 * The four daily goals, each a number field; Revert and Done show while a goal is edited.
 */
@Composable
fun EditGoals(navController: NavController, viewModel: EditGoalsVM = viewModel()) {
    // Collecting the list recomposes the fields whenever the view model replaces it.
    val itemList by viewModel.itemList.collectAsState()
    // Goals generated on AutoGenerateGoals come back as the user's new data.
    GetOnceResult(navController, "user") { viewModel.updateUser(Gson().fromJson(it, UserData::class.java)) }
    Scaffold(
        topBar = {
            BackTopBar("Edit nutrition goals", navController)
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding).padding(15.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(15.dp),
        ) {
            itemList.forEachIndexed { index, item ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(15.dp)) {
                    Box(Modifier.size(50.dp).background(item.color.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
                        Image(painterResource(item.symbol), contentDescription = null, modifier = Modifier.size(24.dp))
                    }
                    // The field shows the view model's value, so rejected input never appears:
                    // "12a" and "100000" are ignored, while an empty string passes the check and
                    // clears the field.
                    OutlinedTextField(
                        value = item.updatedValue,
                        // The view model takes whole numbers only.
                        onValueChange = { if (it.length <= 5 && it.all(Char::isDigit)) viewModel.updateValue(index, it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(item.title) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        shape = RoundedCornerShape(10.dp),
                    )
                }
            }
            // The buttons appear only when the view model reports an edit.
            if (viewModel.isShowUpdateButtons()) {
                Row(horizontalArrangement = Arrangement.spacedBy(15.dp)) {
                    // revertList asks the view model to restore the values the list held before
                    // editing.
                    CAIOutlinedButton(modifier = Modifier.weight(1f), onClick = { viewModel.revertList() }, text = "Revert")
                    // The screen closes only when updateGoals invokes its callback; otherwise it
                    // stays open.
                    CAIElevatedButton(
                        modifier = Modifier.weight(1f),
                        onClick = { viewModel.updateGoals { navController.popBackStack() } },
                        text = "Done",
                    )
                }
            }
            // The route segment is the string form of userData.value, so AutoGenerateGoals starts
            // from the user's current data.
            CAIOutlinedButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = { navController.navigate(path(Routes.AutoGenerateGoals) + "/" + viewModel.userData.value) },
                text = "Auto Generate Goals",
            )
        }
    }
}
