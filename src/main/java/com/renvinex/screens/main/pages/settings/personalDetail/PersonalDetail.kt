/*
 * Lists the user's goal weight, current weight, height, date of birth and gender from MainVM's
 * state, each row with an edit button. The button navigates to the EditPersonalDetail route with
 * the user's string form and the row's type appended after slashes. That type must equal one of
 * the editor's branch names: "goal", "weight", "height_weight", "dob" or "gender". Collecting
 * uiState recomposes the rows whenever MainVM's user data changes, such as after the editor saves.
 */
package com.renvinex.screens.main.pages.settings.personalDetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.renvinex.extensions.metricToImperialHeight
import com.renvinex.extensions.toDisplayText
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.screens.editMeal.pages.BackTopBar
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.smallText
import com.renvinex.vms.MainVM

/**
 * The user's personal details, each with a button that opens its editor.
 */
@Composable
fun PersonalDetail(navController: NavController, viewModel: MainVM) {
    val uiState by viewModel.uiState.collectAsState()
    val user = uiState.userData
    // Metric shows the stored number with cm. Otherwise the stored value goes through
    // metricToImperialHeight, the same conversion the editor's height wheel uses.
    val height = if (SessionManager.getBoolean(SessionKey.IsMetric)) "${user.height.toDisplayText()} cm" else user.height.metricToImperialHeight()
    // Each entry holds the row title, the shown value and the editor type. The two weights come
    // from MainVM functions that read its current state directly; they are read again whenever the
    // collected state above changes.
    val rows = listOf(
        Triple("Goal Weight", viewModel.displayGoalWeight(), "goal"),
        Triple("Current weight", viewModel.displayLastWeight(), "weight"),
        Triple("Height", height, "height_weight"),
        Triple("Date of birth", user.dob, "dob"),
        Triple("Gender", user.gender, "gender"),
    )
    Scaffold(
        topBar = {
            BackTopBar("Personal details", navController)
        }
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding).padding(15.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            rows.forEach { (title, value, type) ->
                Row(
                    modifier = Modifier.fillMaxWidth().background(grey, RoundedCornerShape(12.dp)).padding(start = 15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weight makes the text column take the row's free width, pushing the edit
                    // button to the end.
                    Column(Modifier.weight(1f)) {
                        Text(title, color = smallText, fontSize = 13.sp)
                        Text(value, fontWeight = FontWeight.W700)
                    }
                    IconButton(onClick = {
                        navController.navigate(path(Routes.EditPersonalDetail) + "/" + user + "/" + type)
                    }) {
                        // Names the row, so accessibility services can tell each edit button
                        // apart.
                        Icon(Icons.Outlined.Edit, contentDescription = "Edit $title")
                    }
                }
            }
        }
    }
}
