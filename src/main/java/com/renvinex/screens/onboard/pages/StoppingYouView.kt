/*
 * Shows one onboarding question as a title above a tappable list of options drawn from the view
 * model's stoppingYouList. Tapping a row stores that row's value under OnBoardType.StoppingYouList
 * with setValue. Each row then compares getValue for the same key with its own value to pick dark
 * or light colours, so the row whose value was stored last is the one that looks selected.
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvinex.models.OnBoardWorkoutModel
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.vms.OnBoardVM

@Composable
fun StoppingYouView(viewModel: OnBoardVM) {
    Column(
        modifier = Modifier.padding(15.dp), verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = "What’s stopping you\nfrom reaching your\ngoals?",
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 37.sp
        )
        // This spacer and the one after the list both use weight(1f), so the Column's spare height
        // is split evenly above and below the list.
        Spacer(modifier = Modifier.weight(1f))
        LazyColumn(
        ) {
            val list = viewModel.stoppingYouList
            // Rows are built by index, so list[index] always lies within 0 until list.size, and an
            // empty list shows no rows.
            items(list.size) { index ->
                val item: OnBoardWorkoutModel = list[index]
                // The outer 10.dp padding sits outside the background, which leaves a gap between
                // rows. The inner 5.dp padding sits inside it, so the black or grey shape extends
                // beyond the ListItem.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp)
                        .background(
                            if (viewModel.getValue(OnBoardType.StoppingYouList) == item.value) black else grey,
                            RoundedCornerShape(10.dp)
                        )
                        .padding(vertical = 5.dp)
                        .clickable {
                            // Tapping the highlighted row writes the same value again, so there is
                            // no way to clear a choice here; a different row must be chosen
                            // instead. Rows with equal values would all be highlighted.
                            viewModel.setValue(OnBoardType.StoppingYouList, item.value)
                        }
                        .clip(RoundedCornerShape(10.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    ListItem(
                        headlineContent = {
                            Text(
                                text = item.title,
                                color = if (viewModel.getValue(OnBoardType.StoppingYouList) == item.value) Color.White else black,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500
                            )
                        },
                        modifier = Modifier,
                        leadingContent = {
                            Image(
                                painterResource(id = item.icon),
                                modifier = Modifier.size(45.dp),
                                contentDescription = item.title
                            )
                        },
                        colors = ListItemDefaults.colors(containerColor = if (viewModel.getValue(OnBoardType.StoppingYouList) == item.value) black else grey)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}
