/*
 * Shows the onboarding question about other calorie tracking apps as a vertical list of selectable
 * rows built from the view model's trackingAppsList. Each row compares its value with the stored
 * TrackingApps answer from getValue to pick its colors, and a tap writes that row's value back
 * through setValue. The highlight follows whatever getValue returns when the rows are composed
 * again.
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
fun SelectTrackingAppView(viewModel: OnBoardVM) {
    Column(
        modifier = Modifier.padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Have you tried other calorie tracking apps?",
            fontSize = 32.sp, fontWeight = FontWeight.W700, lineHeight = 37.sp
        )
        // This spacer and the one after the list share the leftover height equally, so the list
        // sits centred in the space below the heading.
        Spacer(modifier = Modifier.weight(1f))
        LazyColumn {
            // A row counts as selected when its value equals the stored answer. For example, if
            // the second entry's value is stored, that row turns black with white text and every
            // other row stays grey with black text. If two entries share a value, both rows
            // highlight.
            items(viewModel.trackingAppsList) { model ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp)
                        .background(
                            color = if (viewModel.getValue(OnBoardType.TrackingApps) == model.value) black else grey,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .padding(vertical = 15.dp)
                        .clickable {
                            // The tap target covers only the area inside the inner 15dp padding,
                            // because clickable comes after that padding in the modifier chain.
                            // Tapping replaces any earlier answer, and tapping the selected row
                            // again stores the same value, so a choice is never cleared here.
                            viewModel.setValue(OnBoardType.TrackingApps, model.value)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The container colour repeats the Box background condition so the list item
                    // blends into the rounded highlight.
                    ListItem(
                        headlineContent = {
                            Text(
                                text = model.title,
                                color = if (viewModel.getValue(OnBoardType.TrackingApps) == model.value) Color.White else black,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500,
                            )
                        },
                        leadingContent = {
                            Image(
                                painter = painterResource(model.icon),
                                contentDescription = model.title,
                                modifier = Modifier.size(45.dp),
                            )
                        },
                        colors = ListItemDefaults.colors(
                            containerColor = if (viewModel.getValue(OnBoardType.TrackingApps) == model.value) black else grey
                        )
                    )
                }
            }
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}
