package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.white
import com.renvinex.vms.OnBoardVM

/**
 * Onboarding page that collects the user's gender
 *
 * The selected value is stored in the ViewModel under [OnBoardType.Gender]
 *
 * @param viewModel The ViewModel [OnBoardVM] that holds the onboarding values
 */
@Composable
fun GenderView(viewModel: OnBoardVM) {

    // All available gender options presented to the user
    val genderList = listOf("Male", "Female", "Other")

    // The two Spacers with equal weight split whatever height the title, subtitle and list leave
    // over, half above the list and half below. Changing one weight moves the list off-centre.
    Column(
        modifier = Modifier.padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // ── Page Title: "Choose your Gender" ────────────────────────────────────
        Text(
            text = "Choose your Gender",
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 37.sp
        )

        // ── Subtitle ─────────────────────────────────────────────────────────────
        Text(
            text = "This will be used to calibrate your custom plan.",
            modifier = Modifier.padding(top = 5.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            lineHeight = 20.sp
        )

        // Push the options towards the vertical center of the screen
        Spacer(Modifier.weight(1f))

        // ── Gender Option List ────────────────────────────────────────────────────
        // LazyColumn renders the list of options lazily (only visible items are composed)
        LazyColumn {
            // The label is also the value that gets stored, and selection is matched by string
            // equality. Renaming an option therefore changes what is saved, and a stored value
            // that matches no label, such as an unset one, highlights no card. Tapping the
            // selected card again stores the same value again, so there is no way to clear the
            // choice here.
            items(genderList) { gender ->

                // Each gender option is drawn as a styled, tappable Box
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp)
                        .height(58.dp)
                        .background(
                            // Highlighted (black) when this gender is selected,
                            // otherwise shown in neutral grey
                            color = if (viewModel.getValue(OnBoardType.Gender) == gender) black else grey,
                            shape = RoundedCornerShape(10.dp) // Rounded corners for a card-like look
                        )
                        .clickable {
                            // Store the selected gender in the ViewModel
                            viewModel.setValue(OnBoardType.Gender,gender)
                        },
                    contentAlignment = Alignment.Center // Center the text inside the card
                ) {
                    // This text colour checks the same condition as the card background. Change
                    // both together, or the label loses contrast against its card.
                    Text(
                        text = gender,
                        // White text on the selected card; black on unselected
                        color = if (viewModel.getValue(OnBoardType.Gender) == gender) white else black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W500
                    )
                }
            }
        }

        // Push the option list towards the vertical center of the screen
        Spacer(Modifier.weight(1f))
    }
}
