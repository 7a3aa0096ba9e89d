/*
 * Carries a string result from a closed screen back to the screen below it, through the saved
 * state of the receiving entry.
 */
package com.renvinex.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavController

/**
 * Delivers, once, a result that a screen opened from this one left under keyResult in this
 * screen's saved state before going back.
 */
@Composable
fun GetOnceResult(navController: NavController, keyResult: String, onResult: (String) -> Unit) {
    val handle = remember(navController) { navController.currentBackStackEntry?.savedStateHandle } ?: return
    val result by handle.getStateFlow<String?>(keyResult, null).collectAsState()
    LaunchedEffect(result) {
        result?.let {
            // The key is removed before onResult runs, which sets the flow back to null, so the
            // same value isn't delivered again.
            handle.remove<String>(keyResult)
            onResult(it)
        }
    }
}
