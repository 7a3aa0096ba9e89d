/*
 * Shows a bottom sheet offering four ways to add an entry, laid out as two rows of two equal-width
 * cards. AddFoodOptionsDialog builds the sheet and connects three cards to its callbacks.
 * CardMenuOptionItem draws each card as an icon tile above a bold title, with an optional badge in
 * the top-right corner. The "Log Exercise" card is marked as coming soon and its tap does nothing.
 */
package com.renvinex.screens.main.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvinex.R
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.white

@Composable
fun AddFoodOptionsDialog(
    onDismissRequest: () -> Unit,
    savedMealClicked: () -> Unit,
    manualClicked: () -> Unit,
    logFoodClicked: () -> Unit
) {

    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-open
    // resting state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // With a transparent container and an empty drag handle, only the cards are drawn, with no
    // sheet surface or handle strip. Choosing an option never calls onDismissRequest, so closing
    // after a choice is up to the callbacks.
    ModalBottomSheet(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        dragHandle = {},
    ) {

        // The 100dp bottom padding lifts the cards off the screen's bottom edge. The 5dp side
        // padding plus each card's own 5dp outer padding gives 10dp at the edges and 10dp between
        // neighbouring cards.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 5.dp, top = 0.dp, end = 5.dp, bottom = 100.dp)
        ) {

            // Both cards take weight(1f), so each row's width is split evenly between them.
            Row {

                // The empty onClick still makes the card clickable, so a tap shows the ripple but
                // triggers no action. isComingSoon only adds the badge.
                CardMenuOptionItem(
                    modifier = Modifier.weight(1f),
                    symbol = R.drawable.ic_fitness,
                    title = "Log Exercise",
                    isComingSoon = true,
                    onClick = {

                    }
                )

                CardMenuOptionItem(
                    modifier = Modifier.weight(1f),
                    symbol = R.drawable.ic_bookmark,
                    title = "Saved foods",
                    isComingSoon = false,
                    onClick = savedMealClicked
                )

            }

            Row {

                CardMenuOptionItem(
                    modifier = Modifier.weight(1f),
                    symbol = R.drawable.add_food_pencil,
                    title = "Describe food",
                    isComingSoon = false,
                    onClick = manualClicked
                )

                CardMenuOptionItem(
                    modifier = Modifier.weight(1f),
                    symbol = R.drawable.scan_food,
                    title = "Scan food",
                    isComingSoon = false,
                    onClick = logFoodClicked
                )

            }

        }

    }
}

/**
 * symbol is a drawable resource id handed to painterResource. title is used both as the visible
 * label and as the icon's content description. modifier has no default, so callers set the sizing,
 * for example through a row weight.
 */
@Composable
fun CardMenuOptionItem(
    modifier: Modifier,
    symbol: Int,
    title: String,
    isComingSoon: Boolean = false,
    onClick: () -> Unit,
){

    // The padding comes after clickable in the modifier chain, so the 5dp ring is still tappable,
    // while the white card surface is drawn inside it. This makes a card 110dp tall visually
    // within its 120dp slot.
    Card(
        modifier = modifier
            .height(120.dp)
            .clickable(onClick = { onClick() })
            .padding(5.dp),
        colors = CardDefaults.cardColors().copy(containerColor = white)
    ) {

        // The column fills the whole box, so its centring ignores the badge. The badge is declared
        // later, so it is drawn on top, pinned to the top-right corner.
        Box(
            modifier = Modifier
                .background(white)
                .fillMaxSize(),
            contentAlignment = Alignment.TopEnd
        ){

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){

                // A 50dp grey rounded tile centres the 24dp icon inside it.
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .background(
                            color = grey,
                            shape = RoundedCornerShape(15.dp)
                        ),
                    contentAlignment = Alignment.Center
                ){

                    Image(
                        painter = painterResource(symbol),
                        contentDescription = title,
                        modifier = Modifier.size(24.dp)
                    )

                }

                Text(
                    text = title,
                    modifier = Modifier.padding(top = 5.dp),
                    fontWeight = FontWeight.W700,
                    fontSize = 14.sp,
                    lineHeight = 21.sp,
                )

            }

            // The outer padding sits before the background, which insets the badge 5dp from the
            // corner. A CircleShape drawn behind text that is wider than it is tall gives a pill
            // shape, and the inner horizontal padding keeps the text off the rounded ends.
            if (isComingSoon){

                Text(
                    text = "Coming soon",
                    modifier = Modifier
                        .padding(5.dp)
                        .background(color = black, shape = CircleShape)
                        .padding(horizontal = 5.dp),
                    color = white,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 18.sp,
                )

            }

        }

    }

}
