/*
 * The last onboarding page: a Google sign-in button that hands the current activity and the
 * onSignedIn callback to the view model's signIn. The page observes the view model's state and
 * shows any sign-in error under the button.
 */
package com.renvinex.screens.onboard.pages

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvinex.R
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.red
import com.renvinex.vms.OnBoardVM
import com.renvinex.widgets.CAIOutlinedButton

@Composable
fun GmailLoginView(viewModel: OnBoardVM, onSignedIn: () -> Unit) {
    // Requires a composition hosted in an Activity; for any other context this cast throws
    // ClassCastException.
    val activity = LocalContext.current as Activity
    val state by viewModel.state.collectAsState()
    Column(modifier = Modifier.padding(15.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = "Save your progress",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 37.sp,
        )
        Text(
            text = "Sign in to keep your plan and your meals.",
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        // Together with the spacer below, centres the button block in the space under the texts.
        Spacer(Modifier.weight(1f))
        CAIOutlinedButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = { viewModel.signIn(activity, onSignedIn) },
        ) {
            // The logo is decorative, so it has no content description; the text beside it names
            // the action.
            Image(painterResource(R.drawable.ic_google), contentDescription = null, modifier = Modifier.size(24.dp))
            Text("Sign in with Google", modifier = Modifier.padding(start = 10.dp), color = black, fontSize = 17.sp)
        }
        // Nothing is drawn while signInError is null. A new state carrying an error shows it in
        // red.
        state.signInError?.let { Text(it, modifier = Modifier.padding(top = 10.dp), color = red) }
        Spacer(Modifier.weight(1f))
    }
}
