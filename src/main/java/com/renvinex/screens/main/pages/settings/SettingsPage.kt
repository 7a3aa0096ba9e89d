/*
 * Builds the settings screen as a vertical stack: personal figures, customization links, legal
 * links with account deletion, then a version label. SettingsPage passes the same MainVM to every
 * section. PersonalStaticData and CustomizationView collect the view model's uiState flow, so they
 * recompose when the user data changes. Navigation runs through the shared NavController.
 * Customization buttons push routes built with path(Routes...), and the deletion confirmation
 * hands the controller to the view model. Legal links leave the app through the platform URI
 * handler.
 */
package com.renvinex.screens.main.pages.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.renvinex.extensions.getUserAge
import com.renvinex.extensions.toDisplayText
import com.renvinex.extensions.metricToImperialHeight
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import com.renvinex.ui.theme.ViralTextPrimary
import com.renvinex.ui.theme.darkGrey
import com.renvinex.vms.MainVM
import com.renvinex.widgets.CAIElevatedButton
import com.renvinex.widgets.CAIOutlinedButton

@Composable
fun SettingsPage(navController: NavController, viewModel: MainVM) {

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The call order fixes the on-screen order. The Column has no scroll modifier, so the
        // sections must fit the available height to be fully visible.
        PersonalStaticData(viewModel)
        CustomizationView(navController, viewModel)
        LegalView(navController, viewModel)
        // The version label is a fixed string, not read from build metadata, so it has to be
        // edited by hand when the release changes.
        Text(
            text = "VERSION 1.0.0",
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 18.sp,
            modifier = Modifier.padding(horizontal = 15.dp)
        )

    }
}

/**
 * Shows two buttons that open the personal-details and goal-editing destinations.
 */
@Composable
fun CustomizationView(navController: NavController, viewModel: MainVM) {
    // The `by` delegate reads the collected State's value each time uiState is accessed. The click
    // lambda below therefore sees the user data current at click time, not at first composition.
    val uiState by viewModel.uiState.collectAsState()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Customization",
            modifier = Modifier.padding(horizontal = 15.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 18.sp,
        )

        // Navigates with no arguments, so the destination has to load the personal details it
        // edits.
        TextButton(
            onClick = { navController.navigate(path(Routes.PersonalDetail)) },
            modifier = Modifier.padding(start = 5.dp, top = 10.dp, end = 5.dp)
        ) {
            Text(
                "Edit Personal Details",
                color = ViralTextPrimary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }
        // The user data goes into the route as an extra path segment through its string form. For
        // example, if path(Routes.EditGoals) gives "editGoals", the route becomes "editGoals/"
        // followed by userData's toString() text. The destination has to parse that text back.
        TextButton(
            onClick = { navController.navigate(path(Routes.EditGoals) + "/" + uiState.userData) },
            modifier = Modifier.padding(start = 5.dp, end = 5.dp)
        ) {
            Text(
                "Set Goals Manually",
                color = ViralTextPrimary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }

        // The divider separates this section from the legal section that follows in SettingsPage.
        HorizontalDivider(
            modifier = Modifier.padding(15.dp),
            color = darkGrey
        )


    }
}

/**
 * Shows the legal links and an account deletion button guarded by a confirmation dialog.
 */
@Composable
fun LegalView(navController: NavController, viewModel: MainVM) {
    val uriHandler = LocalUriHandler.current
    // The flag exists only while LegalView is in the composition. Deletion needs two taps: the
    // button sets the flag, and the dialog's confirm action triggers the deletion.
    var showDeleteConfirmDialog by remember { mutableStateOf(false) }

    if (showDeleteConfirmDialog) {
        // Every way out of the dialog sets the flag back to false: tapping outside, Cancel, or
        // Sure. On Sure, the flag is cleared before deleteLogoutFirebase receives the
        // NavController. This closes the dialog even if that call navigates away from this screen.
        AlertDialog(
            onDismissRequest = { showDeleteConfirmDialog = false },
            text = { Text("Are you sure you want to delete your account?") },
            confirmButton = {
                CAIElevatedButton(
                    onClick = {
                        showDeleteConfirmDialog = false
                        viewModel.deleteLogoutFirebase(navController)
                    },
                    height = 40.dp
                ) {
                    // Label for the confirm action. Tapping it starts the account deletion through
                    // the view model.
                    Text("Sure")
                }
            },
            title = { Text("Alert") },
            modifier = Modifier.padding(10.dp),
            dismissButton = {
                CAIOutlinedButton(onClick = { showDeleteConfirmDialog = false }, height = 40.dp) {
                    // Label for the dismiss action. It only hides the dialog and leaves the
                    // account untouched.
                    Text("Cancel")
                }
            },
        )
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Legal",
            modifier = Modifier.padding(horizontal = 15.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 18.sp,
        )

        // Hands the address to LocalUriHandler, which opens it outside the app, typically in a
        // browser.
        TextButton(
            onClick = { uriHandler.openUri("https://www.apple.com/legal/internet-services/itunes/dev/stdeula/") },
            modifier = Modifier.padding(start = 5.dp, top = 10.dp, end = 5.dp)
        ) {
            Text(
                "Terms Of Use",
                color = ViralTextPrimary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }
        TextButton(
            onClick = { uriHandler.openUri("https://developer.example/index.php/privacy-policy/") },
            modifier = Modifier.padding(start = 5.dp, end = 5.dp)
        ) {
            Text(
                "Privacy Policy",
                color = ViralTextPrimary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }
        // This button only opens the dialog. The deletion itself waits for the confirm action.
        TextButton(
            onClick = { showDeleteConfirmDialog = true },
            modifier = Modifier.padding(start = 5.dp, end = 5.dp)
        ) {
            Text(
                "Delete Account",
                color = ViralTextPrimary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }

        HorizontalDivider(
            modifier = Modifier.padding(15.dp),
            color = darkGrey
        )


    }

}

/**
 * Shows three read-only rows: age, height and weight.
 */
@Composable
fun PersonalStaticData(viewModel: MainVM) {
    // Collected so that the age and height rows recompose whenever userData in the state is
    // replaced.
    val uiState by viewModel.uiState.collectAsState()

    Column(
        modifier = Modifier.padding(horizontal = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each row has a fixed 40 dp height, and its container is transparent so the page
        // background shows through. The age text is computed by getUserAge from the stored date of
        // birth each time this row composes.
        ListItem(
            headlineContent = { Text(text = "Age") },
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth(),
            overlineContent = null,
            supportingContent = null,
            leadingContent = null,
            trailingContent = {
                Text(
                    text = getUserAge(uiState.userData.dob),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp,
                )
            },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent)
        )
        // Picks the height format from the IsMetric session flag at composition time. The flag is
        // read from SessionManager, not from uiState.
        ListItem(
            headlineContent = { Text(text = "Heights") },
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth(),
            overlineContent = null,
            supportingContent = null,
            leadingContent = null,
            trailingContent = {
                Text(
                    text = if (!SessionManager.getBoolean(SessionKey.IsMetric)) {
                        // When IsMetric is false, the stored height is shown through
                        // metricToImperialHeight. Otherwise it is shown as toDisplayText() plus "
                        // cm". For example, if toDisplayText() gives "180", the row shows "180
                        // cm".
                        uiState.userData.height.metricToImperialHeight()
                    } else {
                        "${uiState.userData.height.toDisplayText()} cm"

                    },

                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp,
                )
            },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent)
        )
        // The weight text comes from the view model's displayLastWeight(), which is called during
        // composition. It is not read from the uiState collected above.
        ListItem(
            headlineContent = { Text(text = "Weight") },
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth(),
            overlineContent = null,
            supportingContent = null,
            leadingContent = null,
            trailingContent = {
                Text(
                    text = viewModel.displayLastWeight(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp,
                )
            },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent)
        )

        // The divider closes the personal section before CustomizationView's heading.
        HorizontalDivider(
            modifier = Modifier.padding(15.dp),
            color = darkGrey
        )


    }

}
