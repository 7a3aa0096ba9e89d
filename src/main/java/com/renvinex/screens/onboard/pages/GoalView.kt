/*
 * Shows the onboarding page where the user picks a goal, as a list of three tappable rows. Each
 * row label is turned into an OnBoardGoalType constant by removing its spaces. The selected row is
 * found by comparing that constant with the view model's value for OnBoardType.Goal, and tapping a
 * row stores its constant back under the same key.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvinex.screens.onboard.enums.OnBoardGoalType
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.white
import com.renvinex.vms.OnBoardVM

@Composable
fun GoalView(viewModel: OnBoardVM) {

    // Brings getValue and setValue into scope, so the rows below read from and write to this view
    // model.
    with(viewModel) {

        // Each label, with its spaces removed, must match an OnBoardGoalType constant name
        // exactly; "Lose Weight" becomes "LoseWeight", and a label with no match makes valueOf
        // throw IllegalArgumentException when its row is drawn.
        val goalList = listOf(
            "Lose Weight",
            "Maintain",
            "Gain Weight",
        )

        Column(
            modifier = Modifier.padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "What is your goal?",
                fontSize = 32.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 37.sp,
            )

            Text(
                text = "This helps us generate a plan for your calorie intake.",
                modifier = Modifier.padding(top = 5.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 20.sp,
            )

            // Together with the weighted Spacer after the list, this splits the leftover height
            // equally above and below the list, which centres it between the heading and the
            // bottom.
            Spacer(modifier = Modifier.weight(1f))

            LazyColumn {

                // A highlighted row has a black background; other rows are grey.
                items(goalList) { goalText ->

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 10.dp)
                            .height(58.dp)
                            .background(
                                color =
                                    if (getValue(OnBoardType.Goal) == OnBoardGoalType.valueOf(goalText.replace(" ", "")))
                                        black
                                    else
                                        grey,
                                shape = RoundedCornerShape(10.dp),
                            )
                            .padding(horizontal = 10.dp)
                            .clickable {
                                // Because clickable comes after the horizontal padding, the area
                                // that takes taps sits 10dp in from each side of the coloured
                                // background.
                                setValue(
                                    OnBoardType.Goal,
                                    OnBoardGoalType.valueOf(goalText.replace(" ", ""))
                                )
                            },
                        contentAlignment = Alignment.CenterStart,
                    ) {

                        // The text colour is the inverse of the row background: white on the black
                        // selected row and black on grey rows, so the label stays readable in both
                        // states.
                        Text(
                            textAlign = TextAlign.Start,
                            text = goalText,
                            color =
                                if (getValue(OnBoardType.Goal) == OnBoardGoalType.valueOf(goalText.replace(" ", "")))
                                    white
                                else
                                    black,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W500
                        )
                    }
                }
            }
            // Matches the weighted Spacer above the list.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
