/*
 * Renders an onboarding page that asks for notification permission and explains why. On first
 * composition it hands the request to OnBoardVM along with a callback that records acceptance in
 * SessionManager. The rest is a static column of artwork, a headline, a sample notification image
 * and a reassurance line, spaced by two weighted spacers.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvinex.R
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import com.renvinex.ui.theme.black
import com.renvinex.vms.OnBoardVM

@Composable
fun NotificationView(viewModel: OnBoardVM) {
    // Read here because LocalContext is only available during composition, then used inside the
    // effect.
    val context = LocalContext.current

    // Keyed on the view model, so the request runs once when the page enters composition and again
    // only if a different OnBoardVM instance is passed; recomposition alone does not repeat it.
    LaunchedEffect(viewModel) {
        // The callback writes true under IsNotificationAccepted; when, or whether, it runs is
        // decided inside OnBoardVM.
        viewModel.notificationPermission(context,{
            SessionManager.setBoolean(SessionKey.IsNotificationAccepted, true)

        })

    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Children stack in order, so the second image is drawn over the first and pinned to the
        // bottom-right corner.
        Box(
            modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomEnd
        ) {
            Image(
                painter =  painterResource(R.drawable.man_running),
                contentDescription = "Man Running",
                modifier = Modifier
                    .padding(horizontal =  50.dp, vertical =  15.dp)
                    .fillMaxWidth(),
                contentScale = ContentScale.Crop
            )

            // Fixed at 150dp wide and inset 15dp horizontally and 30dp vertically from that
            // corner, so it overlaps the lower edge of the running figure.
            Image(
                painter =  painterResource(R.drawable.notification_goal),
                contentDescription = "Notification Goal",
                modifier = Modifier
                    .padding(horizontal =  15.dp, vertical =  30.dp)
                    .width(150.dp),
                contentScale = ContentScale.FillWidth,
            )
        }


        Text(
            text = "Reach your goals with notifications",
            modifier = Modifier
                .padding(vertical = 10.dp)
                .fillMaxWidth(),
            color = black,
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            textAlign = TextAlign.Center,
            lineHeight = 36.sp
        )


        Image(
            painter =  painterResource(R.drawable.notification_popup),
            contentDescription = "Notification Alert",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal =  40.dp),
            contentScale = ContentScale.FillWidth
        )

        // Equal weights center the disclaimer in the remaining space
        Spacer(Modifier.weight(1f))



        Text(
            text = "You can turn off any of the reminders at any time in the settings. We won't spam you.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal =  25.dp),
            color = black,
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )

        // Without this second spacer, the disclaimer would sit at the bottom of the column instead
        // of midway.
        Spacer(Modifier.weight(1f))
    }
}
