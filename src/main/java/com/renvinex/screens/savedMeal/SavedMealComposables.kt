/*
 * Renders a screen that lists the saved meals held in the view model's UI state. Each row shows a
 * meal's name and calories next to an add button. Pressing add passes that meal to
 * viewModel.logSavedMeal and then pops the back stack, so the call is made before the screen is
 * left. Small private composables supply the title, the back arrow and the icons.
 */
package com.renvinex.screens.savedMeal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.smallText
import com.renvinex.vms.MainVM

/**
 * The user's saved meals; adding one logs a copy of it for the selected day and goes back.
 */
@Composable
fun SavedMeal(navController: NavController, viewModel: MainVM) {
    // collectAsState subscribes to the view model's state flow, and the by delegate returns the
    // latest value on each read, so any new state recomposes the list.
    val uiState by viewModel.uiState.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { SelectFromSavedTitle() },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { BackArrowIcon() } },
                actions = { TopAppBarEmptyAction() },
            )
        }
    ) { innerPadding ->
        LazyColumn(modifier = Modifier.padding(innerPadding), contentPadding = PaddingValues(15.dp)) {
            // With an empty list, items() below adds no rows, so this hint item is the only
            // content shown.
            if (uiState.savedMeals.isEmpty()) {
                item { Text("No saved meals yet. Bookmark a meal to save it.", color = smallText) }
            }
            items(uiState.savedMeals) { meal ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 5.dp)
                        .background(grey, RoundedCornerShape(16.dp))
                        .padding(start = 15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the text column all width the button does not use, which
                    // pushes the add button to the row's right end.
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // orEmpty turns a null name into an empty string, so Text always receives
                        // a String.
                        Text(meal.name().orEmpty(), fontWeight = FontWeight.W600)
                        Text("${meal.calories} calories", color = smallText)
                    }
                    // Both steps run in the same click, and logSavedMeal is called before
                    // popBackStack.
                    IconButton(onClick = {
                        viewModel.logSavedMeal(meal)
                        navController.popBackStack()
                    }) { AddIcon() }
                }
            }
        }
    }
}

@Composable
private fun SelectFromSavedTitle() {
    // lineHeight matches fontSize, so the title line takes no extra vertical space.
    Text(
        text = "Select from Saved", fontSize = 18.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 18.sp
    )
}

@Composable
private fun BackArrowIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = "Back Arrow"
    )
}

@Composable
private fun RowScope.TopAppBarEmptyAction() {

}

@Composable
private fun AddIcon() {
    // At 15.dp the icon is smaller than Material's default 24.dp icon size.
    Icon(
        imageVector = Icons.Outlined.Add,
        contentDescription = "Add",
        modifier = Modifier.size(15.dp)
    )
}

@Composable
private fun EditIcon() {
    Icon(
        imageVector = Icons.Outlined.Edit,
        contentDescription = "Edit",
        modifier = Modifier.size(15.dp)
    )
}
