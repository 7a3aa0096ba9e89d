/*
 * Shows an onboarding page that asks the user to pick a goal from the view model's accomplishList.
 * Selection is kept in the view model, not in this composable: each row compares its value with
 * getValue(OnBoardType.Accomplish) to pick dark or grey styling, and tapping a row calls setValue
 * with that row's value. That call is expected to change what getValue returns, so the rows redraw
 * with the new highlight.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.vms.OnBoardVM

@Composable
fun AccomplishView(
    viewModel: OnBoardVM,
) {

    Column(
        Modifier.padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Text(
            "What would you like to accomplish?",
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 37.sp,
        )

        // This spacer and the one after the list have equal weights, so they share the height left
        // over, placing the list between the title and the bottom.
        Spacer(Modifier.weight(1f))

        LazyColumn {
            items(viewModel.accomplishList) { model ->
                val colors = ListItemDefaults.colors(
                    containerColor = if (viewModel.getValue(OnBoardType.Accomplish) == model.value) black else grey,
                )

                // Modifier order matters: the first padding leaves a 10dp gap outside the coloured
                // shape, and the 5dp padding after the background sits inside it. Every row whose
                // value equals the stored value is drawn dark.
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp).background(
                        if (viewModel.getValue(OnBoardType.Accomplish) == model.value) black else grey,
                        RoundedCornerShape(10.dp)
                    ).padding(vertical = 5.dp).clickable {
                        // Writing the tapped row's value into the view model is what moves the
                        // highlight.
                        viewModel.setValue(OnBoardType.Accomplish, model.value)
                    }.clip(RoundedCornerShape(10.dp)),
                    contentAlignment = Alignment.Center,
                ){
                    ListItem(
                        headlineContent = {
                            Text(
                                text = model.title,
                                color = if (viewModel.getValue(OnBoardType.Accomplish) == model.value) Color.White else black,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500,
                            )
                        },
                        modifier = Modifier,
                        leadingContent = {
                            Image(
                                painter = painterResource(model.icon),
                                contentDescription = model.title,
                                modifier = Modifier.size(45.dp),
                            )
                        },
                        colors = colors,
                    )
                }
            }
        }

        // Balances the spacer above the list.
        Spacer(Modifier.weight(1f))
    }
}
