/*
 * Supplies the shared top bar for screens reached by navigation. BackTopBar places a bold 17sp
 * title beside NavigationIcon and passes any trailing action buttons through unchanged.
 * NavigationIcon pops the NavController back stack when pressed.
 */
package com.renvinex.screens.editMeal.pages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

/**
 * A top bar's back arrow: goes back to the previous screen.
 */
@Composable
fun NavigationIcon(navController: NavController) {
    // popBackStack returns false and does nothing when there is no earlier entry, and this handler
    // ignores that result.
    IconButton(onClick = { navController.popBackStack() }) {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back")
    }
}

/**
 * The top bar of a screen opened from another: its title and the back arrow.
 */
@Composable
fun BackTopBar(title: String, navController: NavController, actions: @Composable RowScope.() -> Unit = {}) {
    TopAppBar(
        title = { Text(text = title, fontSize = 17.sp, fontWeight = FontWeight.W700) },
        navigationIcon = { NavigationIcon(navController) },
        actions = actions,
    )
}
