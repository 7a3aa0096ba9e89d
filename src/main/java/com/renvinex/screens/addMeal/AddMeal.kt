/*
 * A screen where the user types a free-text meal description and sends it back to the previous
 * screen. The text is kept in local state, and the button stays disabled while the text is blank.
 * Pressing it writes the trimmed text into the previous entry's saved state and then pops. A
 * GetOnceResult listener on that screen can pick the text up.
 */
package com.renvinex.screens.addMeal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.renvinex.screens.editMeal.pages.BackTopBar
import com.renvinex.widgets.CAIElevatedButton

/**
 * Describe food: Done hands the text back to Main under "add"; an empty text can't be sent.
 */
@Composable
fun AddMeal(navController: NavController) {
    // Plain remember, so the typed text is lost if the activity is recreated.
    var food by remember { mutableStateOf("") }
    Scaffold(
        topBar = {
            BackTopBar("Describe food", navController)
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            OutlinedTextField(
                value = food,
                onValueChange = { food = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("What did you eat?") },
                placeholder = { Text("2 eggs and 1 slice of toast") },
                shape = RoundedCornerShape(10.dp),
                minLines = 3,
            )
            // The result is set before popBackStack, because after popping, previousBackStackEntry
            // no longer points to the screen that asked. With no previous entry, the text is
            // dropped and the screen still closes.
            CAIElevatedButton(
                modifier = Modifier.fillMaxWidth(),
                enabled = food.isNotBlank(),
                onClick = {
                    navController.previousBackStackEntry?.savedStateHandle?.set("add", food.trim())
                    navController.popBackStack()
                },
                text = "Done",
            )
        }
    }
}
