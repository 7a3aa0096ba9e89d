/*
 * Presents an alert dialog whose image, heading and hint all switch on one flag,
 * MainVM.lostStreakIfAny. The day count comes from the collected uiState and appears only when the
 * streak is not lost. The Continue button and a tap outside the dialog both call the same
 * onDismissRequest.
 */
package com.renvinex.screens.main.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvinex.R
import com.renvinex.vms.MainVM
import com.renvinex.widgets.CAIElevatedButton

/**
 * The streak of days with a logged meal, or, when vm.lostStreakIfAny is set, that it was lost.
 */
@Composable
fun StreakDialog(onDismissRequest: () -> Unit, vm: MainVM) {
    // Collecting the state recomposes the dialog when streakCount changes while it is open.
    val uiState by vm.uiState.collectAsState()
    val lost = vm.lostStreakIfAny.value
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            CAIElevatedButton(modifier = Modifier.fillMaxWidth(), onClick = onDismissRequest, height = 48.dp, text = "Continue")
        },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                // The lost flag picks between two illustrations of the same 120dp size.
                Image(
                    painter = painterResource(if (lost) R.drawable.ic_lost_streak_image else R.drawable.ic_streak_image),
                    contentDescription = null,
                    modifier = Modifier.size(120.dp),
                )
                // For example, a streakCount of 5 reads "5 day streak"; when lost is true the
                // count is not shown at all.
                Text(
                    text = if (lost) "Streak lost" else "${uiState.streakCount} day streak",
                    fontSize = 26.sp,
                    fontWeight = FontWeight.W700,
                )
                Text(
                    text = if (lost) "Log a meal today to start a new streak." else "Log a meal every day to keep your streak going.",
                    textAlign = TextAlign.Center,
                )
            }
        },
    )
}
