/*
 * Shows the onboarding page that asks how many workouts the user does per week, as a heading above
 * a tappable list built from viewModel.workoutList. Each row compares
 * getValue(OnBoardType.Workouts) with its own model.value to choose black or grey for its fill and
 * text. Tapping a row passes that row's value to setValue. The view model holds the selection, and
 * the highlight depends only on what getValue returns.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.vms.OnBoardVM

@Composable
fun WorkoutView(viewModel: OnBoardVM) {
    Column(
        modifier = Modifier.padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "How many workouts do you do per week?",
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 37.sp
        )


        Text(
            text = "This will be used to calibrate your custom plan.",
            modifier = Modifier.padding(top = 10.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 20.sp
        )

        // This spacer and the one after the list take equal shares of the leftover height, so the
        // list sits midway between the subheading and the bottom edge.
        Spacer(modifier = Modifier.weight(1f))

        LazyColumn {
            // One row per entry, in list order. Modifier order matters here: the first 10.dp
            // padding is outside the rounded fill and spaces the rows apart. The 15.dp padding is
            // inside the fill. Because clickable comes after both paddings, only the inner area
            // responds to taps.
            items(viewModel.workoutList) { model ->

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp)
                        .background(
                            color = if (viewModel.getValue(OnBoardType.Workouts) == model.value) black else grey,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .padding(vertical = 15.dp)
                        .clickable {
                            // A row counts as selected when the stored value equals model.value.
                            // If two entries share a value, both light up together.
                            viewModel.setValue(OnBoardType.Workouts, model.value)
                        },
                    contentAlignment = Alignment.Center
                ) {

                    // The container colour repeats the Box fill so the ListItem blends into the
                    // rounded background. The overline puts the title above the subtitle, and
                    // selected rows switch both texts to white for contrast on black.
                    ListItem(
                        headlineContent = {
                            Text(
                                text = model.subTitle,
                                color = if (viewModel.getValue(OnBoardType.Workouts) == model.value) Color.White else black,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal
                            )
                        },
                        modifier = Modifier,
                        overlineContent = {
                            Text(
                                text = model.title,
                                color = if (viewModel.getValue(OnBoardType.Workouts) == model.value) Color.White else black,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium
                            )
                        },
                        leadingContent = {
                            Image(
                                painter = painterResource(model.icon),
                                contentDescription = model.title,
                                modifier = Modifier.size(45.dp)
                            )
                        },
                        colors = ListItemDefaults.colors(
                            containerColor = if (viewModel.getValue(OnBoardType.Workouts) == model.value) black else grey
                        )
                    )
                }
            }
        }


        // Balances the spacer above the list.
        Spacer(modifier = Modifier.weight(1f))
    }
}
