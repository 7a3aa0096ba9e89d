/*
 * Renders the onboarding page that asks whether the user follows a specific diet, listing each
 * entry of the view model's diet type list as a tappable row. A row counts as selected when the
 * value stored under OnBoardType.SpecificDiet equals that row's value, and the selection drives
 * the row's colors. Tapping a row writes its value back through setValue, so at most one diet is
 * highlighted at a time.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.vms.OnBoardVM

/**
 * Takes the shared onboarding view model and reads and writes only the SpecificDiet entry.
 */
@Composable
fun DietTypeView(viewModel: OnBoardVM) {
    Column(modifier = Modifier.padding(15.dp)) {
        Text(
            text = "Do you follow a\nspecific diet?",
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 37.sp
        )
        // This spacer and the one at the end share the leftover height equally, which places the
        // list midway between the title and the bottom; a list tall enough to fill the space
        // leaves both spacers with zero height.
        Spacer(modifier = Modifier.weight(1f))
        LazyColumn {
            // The selection test is repeated for the background, the text color and the ListItem
            // container. For example, a stored value equal to model.value gives a black row with
            // white text, and any other value gives a grey row with black text.
            viewModel.dietTypeList.let { list ->
                items(list) { model ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 10.dp)
                            .background(
                                color = if (viewModel.getValue(
                                    OnBoardType.SpecificDiet
                                ) == model.value
                                ) black else grey,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .padding(vertical = 5.dp)
                            .clickable {
                                // The click area starts inside the outer 10dp padding, so the gaps
                                // between rows do not respond to taps.
                                viewModel.setValue(
                                    OnBoardType.SpecificDiet,
                                    model.value
                                )
                            }
                            .clip(RoundedCornerShape(10.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The container color mirrors the Box background so that the list item
                        // blends into the rounded shape around it.
                        ListItem(
                            headlineContent = {
                                Text(
                                    text = model.title,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W500,
                                    color = (if (viewModel.getValue(OnBoardType.SpecificDiet)== model.value) Color.White else black)
                                )
                            },
                            modifier = Modifier,
                            leadingContent = {
                                Image(
                                    painter = painterResource(model.icon),
                                    contentDescription = model.title,
                                    modifier = Modifier.size(45.dp)
                                )
                            },
                            colors = ListItemDefaults.colors(
                                containerColor = if (viewModel.getValue(OnBoardType.SpecificDiet) == model.value) black else grey
                            )
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}
